/*
 * Receives activity results for the profile fragment, with kind telling how to read the generic
 * result object. Kind 0 takes a picked image Uri, kind 1 a camera ActivityResult, and any other
 * kind a Boolean permission answer, which on a grant starts camera capture. The two image branches
 * show the new avatar and record its source under avatar_path in shared preferences.
 */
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

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import kotlin.jvm.internal.Intrinsics;

public final class ProfileResultCallback<O> implements ActivityResultCallback<O> {
    /**
     * 0 picked image Uri, 1 camera ActivityResult, any other value a Boolean permission answer;
     * the cast in each branch fails if the result type differs.
     */
    public final int kind;
    public final ProfileFragment fragment;

    public ProfileResultCallback(ProfileFragment profileFragment, int i) {
        this.kind = i;
        this.fragment = profileFragment;
    }

    @Override
    public final void onActivityResult(O object) {
        switch (this.kind) {
            case 0: {
                ProfileFragment profileFragment = this.fragment;
                Uri uri = (Uri) object;
                // A null Uri, as when the picker is dismissed, leaves the avatar untouched.
                if (uri != null)
                    try {
                        InputStream inputStream = profileFragment.requireContext().getContentResolver().openInputStream(uri);
                        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                        ImageView imgAvatar = profileFragment.imgAvatar;
                        if (imgAvatar == null) Intrinsics.throwUninitializedPropertyAccessException("imgAvatar");
                        imgAvatar.setImageBitmap(bitmap);
                        if (inputStream != null)
                            inputStream.close();

                        SharedPreferences sharedPreferences = profileFragment.requireContext().getSharedPreferences("CalteVanPrefs", Context.MODE_PRIVATE);
                        // The Uri's string form goes under avatar_path, the same key that the
                        // camera branch writes and the remove option deletes.
                        sharedPreferences.edit().putString("avatar_path", uri.toString()).apply();
                        Toast.makeText(profileFragment.requireContext(), "Avatar atualizado", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        Log.e("PerfilFragment", "Erro ao carregar imagem", e);
                        Toast.makeText(profileFragment.requireContext(), "Erro ao carregar imagem", Toast.LENGTH_SHORT).show();
                    }
                return;
            }

            case 1: {
                ActivityResult activityResult = (ActivityResult) object;
                ProfileFragment profileFragment = this.fragment;
                Intrinsics.checkNotNullParameter(activityResult, "result");
                // A capture that ends with a code other than RESULT_OK is ignored.
                if (activityResult.getResultCode() == Activity.RESULT_OK) {
                    Intent data = activityResult.getData();
                    BaseBundle extras = null;
                    if (data != null)
                        extras = data.getExtras();

                    // The photo is read from the data extra; the instanceof check means a missing
                    // or non-Bitmap value changes nothing.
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
                        SharedPreferences sharedPreferences = profileFragment.requireContext().getSharedPreferences("CalteVanPrefs", Context.MODE_PRIVATE);
                        // The bitmap itself is not written anywhere; only the marker camera_photo
                        // records that the avatar came from the camera.
                        sharedPreferences.edit().putString("avatar_path", "camera_photo").apply();
                        Toast.makeText(profileFragment.requireContext(), "Avatar atualizado", Toast.LENGTH_SHORT).show();
                    }
                }
                return;
            }

            default: {
                // Unboxing needs a non-null Boolean. On a grant, the same capture intent as the
                // direct camera path is launched.
                boolean granted = ((Boolean) object).booleanValue();
                ProfileFragment profileFragment = this.fragment;
                if (granted) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    profileFragment.editProfileLauncher.launch(intent);
                } else {
                    Toast.makeText(profileFragment.requireContext(), "Permissão de câmera negada", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
