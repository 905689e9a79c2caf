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

import com.google.firebase.auth.FirebaseAuth;
import com.caltevan.caltevan.Login;

import callbacks.ResultListener;
import app.location.data.LocalManager;
import app.location.data.ProductManager;
import kotlin.jvm.internal.Intrinsics;

/**
 * Handles dialog choices raised from the profile screen. Kind 0 is the avatar menu, 1 the
 * confirmed data wipe, 2 the settings menu, and any other value is sign-out. For the menus, i is
 * the index of the clicked item.
 */
public final class ProfileDialogClickListener implements DialogInterface.OnClickListener {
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
                // Avatar menu indices: 0 camera, 1 gallery, 2 remove. Any other index does
                // nothing.
                if (i != 0) {
                    if (i != 1) {
                        if (i == 2) {
                            ImageView imgAvatar = profileFragment.imgAvatar;
                            if (imgAvatar == null) Intrinsics.throwUninitializedPropertyAccessException("imgAvatar");
                            // default avatar image
                            imgAvatar.setImageResource(2131623936);
                            // This removes the same avatar_path key in CalteVanPrefs that
                            // ProfileResultCallback writes, so the stored choice goes along with
                            // the shown image.
                            profileFragment.L().getSharedPreferences("CalteVanPrefs", Context.MODE_PRIVATE).edit().remove("avatar_path").apply();
                            Toast.makeText(profileFragment.L(), "Avatar removido", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        profileFragment.pickAvatarLauncher.a("image/*");
                    }
                } else if (B.h_2.checkSelfPermission(profileFragment.L(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    profileFragment.editProfileLauncher.a(intent);
                } else {
                    profileFragment.exportLauncher.a(Manifest.permission.CAMERA);
                }
                return;
            }

            case 1: {
                ProfileFragment profileFragment = this.fragment;
                Intrinsics.checkNotNullParameter(profileFragment, "this$0");
                try {
                    // Order matters. Both in-memory lists and LocalManager.prefs are emptied
                    // first, and the default location is recreated last; recreating it earlier
                    // would let these clears drop it again.
                    ProductManager.products.clear();
                    LocalManager.locals.clear();
                    SharedPreferences sharedPreferences = LocalManager.prefs;
                    if (sharedPreferences == null) Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    sharedPreferences.edit().clear().apply();
                    LocalManager.createDefaultLocal();
                    Log.d("LocalManager", "Dados limpos, local padrão recriado");
                    TextView txtTotalProdutos = profileFragment.txtTotalProdutos;
                    if (txtTotalProdutos == null) Intrinsics.throwUninitializedPropertyAccessException("txtTotalProdutos");
                    txtTotalProdutos.setText("0");
                    TextView txtTotalLocais = profileFragment.txtTotalLocais;
                    if (txtTotalLocais == null) Intrinsics.throwUninitializedPropertyAccessException("txtTotalLocais");
                    txtTotalLocais.setText("0");
                    Toast.makeText(profileFragment.L(), "Dados locais limpos com sucesso", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Log.e("PerfilFragment", "Erro ao limpar dados", e);
                    Toast.makeText(profileFragment.L(), "Erro ao limpar dados", Toast.LENGTH_SHORT).show();
                }
                return;
            }

            case 2: {
                ProfileFragment profileFragment = this.fragment;
                Intrinsics.checkNotNullParameter(profileFragment, "this$0");
                // Settings menu indices: 0 password reset, 1 about, 2 clear-data confirmation.
                if (i != 0) {
                    if (i != 1) {
                        if (i == 2) {
                            b1.b_2 builder = new b1.b_2(profileFragment.L());
                            e.b_2 params = (e.b_2) builder.c;
                            params.d = "Limpar Dados";
                            params.f = "Isso removerá todos os produtos e locais salvos localmente. Esta ação não pode ser desfeita. Continuar?";
                            // The wipe runs only from this confirming button, through kind 1.
                            builder.f("SIM, LIMPAR", new ProfileDialogClickListener(profileFragment, 1));
                            params.i = "CANCELAR";
                            params.j = null;
                            builder.e();
                        }
                    } else {
                        b1.b_2 builder = new b1.b_2(profileFragment.L());
                        e.b_2 params = (e.b_2) builder.c;
                        params.d = "Sobre o App";
                        params.f = "Stock SOS v1.0.0-beta\n\nUm aplicativo para controle de estoque de emergência.\n\nDesenvolvido com:\n• Kotlin & Android\n• Firebase Authentication\n• SharedPreferences\n\n© 2025 Stock SOS\nTodos os direitos reservados.\n\nContato: contato@mail.example";
                        builder.f("OK", null);
                        builder.e();
                    }
                } else {
                    FirebaseAuth firebaseAuth = profileFragment.firebaseAuth;
                    if (firebaseAuth == null) Intrinsics.throwUninitializedPropertyAccessException("auth");

                    J1.l_2 currentUser = firebaseAuth.f;
                    // With no signed-in user or no email, this choice does nothing and shows
                    // nothing.
                    if (currentUser != null) {
                        String email = ((K1.e_2) currentUser).b.e;
                        if (email != null) {
                            // send the password reset e-mail to the signed-in user
                            firebaseAuth.c(email)
                                    .addOnCompleteListener(new ResultListener(7, profileFragment, email));
                        }
                    }
                }
                return;
            }

            default: {
                ProfileFragment profileFragment = this.fragment;
                Intrinsics.checkNotNullParameter(profileFragment, "this$0");
                FirebaseAuth firebaseAuth = profileFragment.firebaseAuth;
                if (firebaseAuth == null) Intrinsics.throwUninitializedPropertyAccessException("auth");
                firebaseAuth.d();
                Toast.makeText(profileFragment.L(), "Logout realizado com sucesso", Toast.LENGTH_SHORT).show();
                Intent intent2 = new Intent(profileFragment.L(), Login.class);
                // NEW_TASK together with CLEAR_TASK starts Login as the only activity in a fresh
                // task, so back cannot return to the signed-out profile.
                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                profileFragment.P(intent2);
                profileFragment.K().finish();
                return;
            }
        }
    }
}
