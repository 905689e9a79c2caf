/*
 * Handles choices made in the profile screen's dialogs: kind picks which dialog the listener
 * belongs to, and the which index picks the item. Kind 0 acts on the avatar menu by starting the
 * camera, opening the image picker or clearing the stored avatar. Kind 2 acts on the settings menu
 * by sending a password reset, showing the about box, or opening a confirmation whose SIM, LIMPAR
 * button is kind 1. Kind 1 wipes the stored products and locations. Any other kind shows a toast
 * and logs out.
 */
package app.ui;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import callbacks.ResultListener;
import app.location.data.LocalManager;
import app.location.data.ProductManager;
import kotlin.jvm.internal.Intrinsics;

public final class ProfileDialogClickListener implements DialogInterface.OnClickListener {
    /**
     * 0 avatar menu, 1 clear-data confirmation, 2 settings menu; any other value means the logout
     * confirmation.
     */
    public final int kind;
    public final ProfileFragment fragment;

    public ProfileDialogClickListener(ProfileFragment profileFragment, int i) {
        this.kind = i;
        this.fragment = profileFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            case 0: {
                ProfileFragment profileFragment = this.fragment;
                Intrinsics.checkNotNullParameter(profileFragment, "this$0");
                // i is the tapped item index; values outside 0 to 2 do nothing.
                if (i != 0) {
                    if (i != 1) {
                        if (i == 2) {
                            ImageView imgAvatar = profileFragment.imgAvatar;
                            if (imgAvatar == null) Intrinsics.throwUninitializedPropertyAccessException("imgAvatar");
                            // default avatar image
                            imgAvatar.setImageResource(R.mipmap.ic_avatar_default);
                            // This removes the same avatar_path key in CalteVanPrefs that
                            // ProfileResultCallback writes, so the stored choice goes along with
                            // the shown image.
                            profileFragment.requireContext().getSharedPreferences("CalteVanPrefs", Context.MODE_PRIVATE).edit().remove("avatar_path").apply();
                            Toast.makeText(profileFragment.requireContext(), "Avatar removido", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Opens the content picker for any image type; the chosen Uri comes back
                        // through this launcher's callback.
                        profileFragment.pickAvatarLauncher.launch("image/*");
                    }
                } else if (ContextCompat.checkSelfPermission(profileFragment.requireContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    profileFragment.editProfileLauncher.launch(intent);
                } else {
                    profileFragment.exportLauncher.launch(Manifest.permission.CAMERA);
                }
                return;
            }

            case 1: {
                ProfileFragment profileFragment = this.fragment;
                Intrinsics.checkNotNullParameter(profileFragment, "this$0");
                try {
                    // Order matters. Both in-memory lists and both stores are emptied
                    // first, and the default location is recreated last; recreating it earlier
                    // would let these clears drop it again.
                    ProductManager.products.clear();
                    // Writes the now empty product list to storage so the wipe persists.
                    ProductManager.saveProducts();
                    LocalManager.locals.clear();
                    // clear removes every key in this preferences object, not only the location
                    // entries.
                    SharedPreferences sharedPreferences = LocalManager.prefs;
                    if (sharedPreferences == null) Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    sharedPreferences.edit().clear().apply();
                    LocalManager.createDefaultLocal();
                    Log.d("LocalManager", "Dados limpos, local padrão recriado");
                    // Both counters are set to 0 directly in the views; nothing here recounts the
                    // lists.
                    TextView txtTotalProdutos = profileFragment.txtTotalProdutos;
                    if (txtTotalProdutos == null) Intrinsics.throwUninitializedPropertyAccessException("txtTotalProdutos");
                    txtTotalProdutos.setText("0");
                    TextView txtTotalLocais = profileFragment.txtTotalLocais;
                    if (txtTotalLocais == null) Intrinsics.throwUninitializedPropertyAccessException("txtTotalLocais");
                    txtTotalLocais.setText("0");
                    Toast.makeText(profileFragment.requireContext(), "Dados locais limpos com sucesso", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Log.e("PerfilFragment", "Erro ao limpar dados", e);
                    Toast.makeText(profileFragment.requireContext(), "Erro ao limpar dados", Toast.LENGTH_SHORT).show();
                }
                return;
            }

            case 2: {
                ProfileFragment profileFragment = this.fragment;
                Intrinsics.checkNotNullParameter(profileFragment, "this$0");
                if (i != 0) {
                    if (i != 1) {
                        if (i == 2) {
                            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(profileFragment.requireContext());
                            builder.setTitle("Limpar Dados");
                            builder.setMessage("Isso removerá todos os produtos e locais salvos localmente. Esta ação não pode ser desfeita. Continuar?");
                            // The wipe runs only from this confirmation's positive button, as kind
                            // 1.
                            builder.setPositiveButton("SIM, LIMPAR", new ProfileDialogClickListener(profileFragment, 1));
                            builder.setNegativeButton("CANCELAR", null);
                            builder.show();
                        }
                    } else {
                        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(profileFragment.requireContext());
                        builder.setTitle("Sobre o App");
                        builder.setMessage("Stock SOS v1.0.0-beta\n\nUm aplicativo para controle de estoque de emergência.\n\nDesenvolvido com:\n• Kotlin & Android\n• Firebase Authentication\n• SharedPreferences\n\n© 2025 Stock SOS\nTodos os direitos reservados.\n\nContato: contato@mail.example");
                        builder.setPositiveButton("OK", null);
                        builder.show();
                    }
                } else {
                    FirebaseAuth firebaseAuth = profileFragment.auth;
                    if (firebaseAuth == null) Intrinsics.throwUninitializedPropertyAccessException("auth");

                    FirebaseUser currentUser = firebaseAuth.getCurrentUser();
                    // With no signed-in user, or no email on the account, Alterar senha does
                    // nothing.
                    if (currentUser != null) {
                        String email = currentUser.getEmail();
                        // The completion of the reset request goes to ResultListener kind 7 with
                        // the fragment and the address.
                        if (email != null) {
                            // send the password reset e-mail to the signed-in user
                            firebaseAuth.sendPasswordResetEmail(email)
                                    .addOnCompleteListener(new ResultListener(7, profileFragment, email));
                        }
                    }
                }
                return;
            }

            // Reached for any kind other than 0, 1 or 2; ProfileClickListener passes 3 for its
            // logout confirmation.
            default: {
                ProfileFragment profileFragment = this.fragment;
                Intrinsics.checkNotNullParameter(profileFragment, "this$0");
                Toast.makeText(profileFragment.requireContext(), "Logout realizado com sucesso", Toast.LENGTH_SHORT).show();
                // logoutUser signs out, clears the cached name and avatar, and starts Login as
                // the only activity in a fresh task, so back cannot return to the signed-out
                // profile.
                profileFragment.logoutUser();
                return;
            }
        }
    }
}
