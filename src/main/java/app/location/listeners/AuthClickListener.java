package app.location.listeners;

import J1.D_2;

import R2.h_2;

import Y2.m_2;

import callbacks.CompleteListener;

import android.content.Intent;
import android.util.Patterns;
import android.view.View;

import com.google.android.gms.common.internal.F_2;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.auth.FirebaseAuth;
import com.caltevan.caltevan.Login;
import com.caltevan.caltevan.Register;

import j.v_2;

/**
 * One listener for the login screen, chosen by kind. 0 signs in, 1 opens Register, and any other
 * value opens the password-recovery dialog.
 */
public final class AuthClickListener implements View.OnClickListener {
    public final int kind;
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
                v_2 edtEmail = owner.edtEmail;
                v_2 edtPassword = null;
                // An unset view field ends the click with an exception, since throw null raises a
                // NullPointerException.
                if (edtEmail == null) {
                    h_2.g("edtEmail");
                    throw null;
                }
                final String email = m_2.x0(String.valueOf(edtEmail.getText())).toString();
                // edtEmail is reused from here on to hold the password field.
                edtEmail = owner.edtSenha;
                if (edtEmail == null) {
                    h_2.g("edtSenha");
                    throw null;
                }
                final String password;
                password = m_2.x0(String.valueOf(edtEmail.getText())).toString();
                // Both fields are checked before anything is sent, so each shows its own error at
                // once. isValid only ever turns false.
                boolean isValid = true;
                if (email.length() == 0) {
                    edtEmail = owner.edtEmail;
                    if (edtEmail == null) {
                        h_2.g("edtEmail");
                        throw null;
                    }
                    edtEmail.setError("Email é obrigatório");
                    isValid = false;
                } else {
                    if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                        edtEmail = owner.edtEmail;
                        if (edtEmail == null) {
                            h_2.g("edtEmail");
                            throw null;
                        }
                        edtEmail.setError("Email inválido");
                        isValid = false;
                    } else {
                        edtEmail = owner.edtEmail;
                        if (edtEmail == null) {
                            h_2.g("edtEmail");
                            throw null;
                        }
                        // Clearing the error removes a message left from an earlier attempt.
                        edtEmail.setError(null);
                    }
                }
                if (password.length() == 0) {
                    edtPassword = owner.edtSenha;
                    if (edtPassword == null) {
                        h_2.g("edtSenha");
                        throw null;
                    }
                    edtPassword.setError("Senha é obrigatória");
                    isValid = false;
                } else if (password.length() < 6) {
                    edtPassword = owner.edtSenha;
                    if (edtPassword == null) {
                        h_2.g("edtSenha");
                        throw null;
                    }
                    edtPassword.setError("Senha deve ter pelo menos 6 caracteres");
                    isValid = false;
                } else {
                    edtPassword = owner.edtSenha;
                    if (edtPassword == null) {
                        h_2.g("edtSenha");
                        throw null;
                    }
                    edtPassword.setError(null);
                }
                if (isValid) {
                    final Login login = owner;
                    // Loading is turned on only after validation passes and before auth is
                    // checked, so a null auth throws with loading already on.
                    login.setLoading(true);
                    final FirebaseAuth firebaseAuth;
                    firebaseAuth = login.auth;
                    if (firebaseAuth != null) {
                        F_2.e(email);
                        F_2.e(password);
                        String authConfig = firebaseAuth.i;
                        // Passing the activity to addOnCompleteListener ties the callback to its
                        // lifecycle. The result goes to CompleteListener with kind 7.
                        new D_2(firebaseAuth, email, false, null, password, authConfig)
                                .Y(firebaseAuth, authConfig, firebaseAuth.l)
                                .addOnCompleteListener(login, new CompleteListener(login, 7));
                    } else {
                        h_2.g("auth");
                        throw null;
                    }
                }
                return;
            case 1:
                int VERSION = Login.VERSION;
                h_2.e(owner, "this$0");
                final Intent intent;
                intent = new Intent(owner, Register.class);
                owner.startActivity(intent);
                return;
            default:
                VERSION = Login.VERSION;
                edtEmail = owner.edtEmail;
                if (edtEmail == null) {
                    h_2.g("edtEmail");
                    throw null;
                }
                // The dialog's field starts with whatever is already typed in the email field.
                final String email2 = m_2.x0(String.valueOf(edtEmail.getText())).toString();
                final TextInputEditText edtEmailDialog;
                edtEmailDialog = new TextInputEditText(owner, null);
                edtEmailDialog.setHint("Digite seu email");
                edtEmailDialog.setText(email2);
                edtEmailDialog.setPadding(40, 40, 40, 40);
                final b1.b_2 alertDialogBuilder;
                alertDialogBuilder = new b1.b_2(owner);
                e.b_2 alertAlertParams = (e.b_2) alertDialogBuilder.c;
                alertAlertParams.d = "Recuperar Senha";
                alertAlertParams.f = "Digite seu email para receber as instruções de recuperação:";
                alertAlertParams.p = edtEmailDialog;
                DialogClickListener dialogClickListener;
                // Pressing "Enviar" runs DialogClickListener kind 0, which reads edtEmailDialog
                // and validates the email again.
                dialogClickListener = new DialogClickListener(0, edtEmailDialog, owner);
                alertDialogBuilder.f("Enviar", dialogClickListener);
                alertAlertParams.i = "Cancelar";
                alertAlertParams.j = null;
                alertDialogBuilder.e();
        }
    }
}
