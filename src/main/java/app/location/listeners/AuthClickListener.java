/*
 * Handles taps on the login screen, with kind choosing one of three actions on the owning Login
 * activity. Kind 0 trims and validates the email and password fields and sets or clears each
 * field's error. Only when both pass does it show loading and start a Firebase email/password
 * sign-in, whose result goes to a CompleteListener. Kind 1 opens the Register activity. Any other
 * kind opens a password-reset dialog prefilled with the typed email, and its Send button hands off
 * to DialogClickListener with kind 0. Reading a Login field that is still null throws Kotlin's
 * uninitialized-property exception instead of going on.
 */
package app.location.listeners;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

import callbacks.CompleteListener;

import android.content.Intent;
import android.util.Patterns;
import android.view.View;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.auth.FirebaseAuth;
import com.caltevan.caltevan.Login;
import com.caltevan.caltevan.Register;

import androidx.appcompat.widget.AppCompatEditText;

public final class AuthClickListener implements View.OnClickListener {
    /**
     * Selects the action in onClick: 0 signs in, 1 opens registration, and any other value opens
     * password reset.
     */
    public final int kind;
    /**
     * Every branch reads this activity's fields and methods. It is also the lifecycle owner for
     * the sign-in listener and the context for the intent and the dialog.
     */
    public final Login owner;

    public AuthClickListener(Login owner, int id) {
        this.kind = id;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                int version = Login.VERSION;
                AppCompatEditText edtEmail = owner.edtEmail;
                AppCompatEditText edtPassword = null;
                // This is Kotlin's lateinit check: an unset field throws
                // UninitializedPropertyAccessException naming that field, so the throw null after
                // it is never reached.
                if (edtEmail == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("edtEmail");
                    throw null;
                }
                final String email = StringsKt.trim((CharSequence) String.valueOf(edtEmail.getText())).toString();
                // The edtEmail variable is reused here to hold the password field.
                edtEmail = owner.edtSenha;
                if (edtEmail == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("edtSenha");
                    throw null;
                }
                final String password;
                password = StringsKt.trim((CharSequence) String.valueOf(edtEmail.getText())).toString();
                // Both fields are always checked, so both can show an error at the same time;
                // isValid only records whether any check failed.
                boolean isValid = true;
                if (email.length() == 0) {
                    edtEmail = owner.edtEmail;
                    if (edtEmail == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("edtEmail");
                        throw null;
                    }
                    edtEmail.setError("Email é obrigatório");
                    isValid = false;
                } else {
                    // The pattern has to match the whole trimmed string, not just part of it.
                    if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                        edtEmail = owner.edtEmail;
                        if (edtEmail == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("edtEmail");
                            throw null;
                        }
                        edtEmail.setError("Email inválido");
                        isValid = false;
                    } else {
                        edtEmail = owner.edtEmail;
                        if (edtEmail == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("edtEmail");
                            throw null;
                        }
                        // Clearing the error removes a message left over from an earlier failed
                        // attempt.
                        edtEmail.setError(null);
                    }
                }
                if (password.length() == 0) {
                    edtPassword = owner.edtSenha;
                    if (edtPassword == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("edtSenha");
                        throw null;
                    }
                    edtPassword.setError("Senha é obrigatória");
                    isValid = false;
                } else if (password.length() < 6) {
                    edtPassword = owner.edtSenha;
                    if (edtPassword == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("edtSenha");
                        throw null;
                    }
                    edtPassword.setError("Senha deve ter pelo menos 6 caracteres");
                    isValid = false;
                } else {
                    edtPassword = owner.edtSenha;
                    if (edtPassword == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("edtSenha");
                        throw null;
                    }
                    edtPassword.setError(null);
                }
                if (isValid) {
                    final Login login = owner;
                    // Loading is shown before the asynchronous sign-in request starts.
                    login.setLoading(true);
                    final FirebaseAuth firebaseAuth;
                    firebaseAuth = login.auth;
                    if (firebaseAuth != null) {
                        // The completion listener is registered with the activity as its lifecycle
                        // owner, and CompleteListener with kind 7 receives the task result.
                        firebaseAuth.signInWithEmailAndPassword(email, password)
                                .addOnCompleteListener(login, new CompleteListener(login, 7));
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("auth");
                        throw null;
                    }
                }
                return;
            case 1:
                int VERSION = Login.VERSION;
                Intrinsics.checkNotNullParameter(owner, "this$0");
                final Intent intent;
                // This is an explicit intent to Register; Login is not finished here, so it stays
                // on the back stack.
                intent = new Intent(owner, Register.class);
                owner.startActivity(intent);
                return;
            default:
                VERSION = Login.VERSION;
                edtEmail = owner.edtEmail;
                if (edtEmail == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("edtEmail");
                    throw null;
                }
                // The dialog is prefilled with the trimmed login email, so the user does not have
                // to type it again.
                final String email2 = StringsKt.trim((CharSequence) String.valueOf(edtEmail.getText())).toString();
                final TextInputEditText edtEmailDialog;
                // The input is built in code and passed both to the dialog as its view and to the
                // Send handler, which reads its text when clicked.
                edtEmailDialog = new TextInputEditText(owner, null);
                edtEmailDialog.setHint("Digite seu email");
                edtEmailDialog.setText(email2);
                edtEmailDialog.setPadding(40, 40, 40, 40);
                final MaterialAlertDialogBuilder alertDialogBuilder;
                alertDialogBuilder = new MaterialAlertDialogBuilder(owner);
                alertDialogBuilder.setTitle("Recuperar Senha");
                alertDialogBuilder.setMessage("Digite seu email para receber as instruções de recuperação:");
                alertDialogBuilder.setView(edtEmailDialog);
                DialogClickListener dialogClickListener;
                dialogClickListener = new DialogClickListener(0, edtEmailDialog, owner);
                alertDialogBuilder.setPositiveButton("Enviar", dialogClickListener);
                // A null listener on Cancel just dismisses the dialog.
                alertDialogBuilder.setNegativeButton("Cancelar", null);
                alertDialogBuilder.show();
        }
    }
}
