package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.BaseBundle;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.InputStream;

import kotlin.jvm.internal.Intrinsics;

/**
 * Receives results for the profile launchers. Kind 0 gets a picked content Uri, 1 a camera
 * activity result, and any other value a permission-granted Boolean.
 */
public final class ProfileResultCallback implements b.b_2 {
    public final int kind;
    public final ProfileFragment fragment;

    public ProfileResultCallback(ProfileFragment profileFragment, int i) {
        this.kind = i;
        this.fragment = profileFragment;
    }

    @Override
    public final void a(Object object) {
        switch (this.kind) {
            case 0: {
                ProfileFragment profileFragment = this.fragment;
                Uri uri = (Uri) object;
                // A null Uri, as when the picker is dismissed, leaves both the avatar and the
                // stored preference untouched.
                if (uri != null)
                    try {
                        InputStream inputStream = profileFragment.L().getContentResolver().openInputStream(uri);
                        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                        ImageView imgAvatar = profileFragment.imgAvatar;
                        if (imgAvatar == null) Intrinsics.throwUninitializedPropertyAccessException("imgAvatar");
                        imgAvatar.setImageBitmap(bitmap);
                        if (inputStream != null)
                            inputStream.close();

                        // The preference is written only after the stream opened and the image was
                        // set without an exception. On failure the previous avatar_path stays.
                        SharedPreferences sharedPreferences = profileFragment.L().getSharedPreferences("CalteVanPrefs", Context.MODE_PRIVATE);
                        sharedPreferences.edit().putString("avatar_path", uri.toString()).apply();
                        Toast.makeText(profileFragment.L(), "Avatar atualizado", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        Log.e("PerfilFragment", "Erro ao carregar imagem", e);
                        Toast.makeText(profileFragment.L(), "Erro ao carregar imagem", Toast.LENGTH_SHORT).show();
                    }
                return;
            }

            case 1: {
                b.a_2 activityResult = (b.a_2) object;
                ProfileFragment profileFragment = this.fragment;
                Intrinsics.checkNotNullParameter(activityResult, "result");
                // Any result other than RESULT_OK, such as a cancelled capture, is ignored.
                if (activityResult.a == Activity.RESULT_OK) {
                    Intent data = activityResult.b;
                    BaseBundle extras = null;
                    if (data != null)
                        extras = data.getExtras();

                    // Without EXTRA_OUTPUT the capture intent returns a small Bitmap in the "data"
                    // extra. A missing extra or a non-Bitmap value leaves the avatar unchanged.
                    Object object2 = null;
                    if (extras != null)
                        object2 = extras.get("data");

                    Bitmap bitmap = null;
                    if (object2 instanceof Bitmap)
                        bitmap = (Bitmap) object2;

                    if (bitmap != null) {
                        ImageView imgAvatar = profileFragment.imgAvatar;
                        if (imgAvatar == null) Intrinsics.throwUninitializedPropertyAccessException("imgAvatar");
                        imgAvatar.setImageBitmap(bitmap);
                        SharedPreferences sharedPreferences = profileFragment.L().getSharedPreferences("CalteVanPrefs", Context.MODE_PRIVATE);
                        // Only the marker "camera_photo" is stored, not a path, because this
                        // bitmap exists only in memory.
                        sharedPreferences.edit().putString("avatar_path", "camera_photo").apply();
                        Toast.makeText(profileFragment.L(), "Avatar atualizado", Toast.LENGTH_SHORT).show();
                    }
                }
                return;
            }

            default: {
                // Unboxing throws if the result is not a non-null Boolean.
                boolean granted = ((Boolean) object).booleanValue();
                ProfileFragment profileFragment = this.fragment;
                if (granted) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    profileFragment.editProfileLauncher.a(intent);
                } else {
                    Toast.makeText(profileFragment.L(), "Permissão de câmera negada", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
