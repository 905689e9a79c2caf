/*
 * Handles every click on the register screen and branches on kind. Kind 0 trims and checks the
 * four fields, then creates the account through Firebase; on success it signs out and shows a
 * dialog that cannot be cancelled. Kind 1 closes the screen, and any other kind only logs the
 * checkbox state. All views, the auth object and setLoading are read straight from the Register
 * activity's fields.
 */
package app.location.listeners;

import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Toast;

import com.caltevan.caltevan.Register;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import kotlin.text.StringsKt;

/**
 * One listener for the register screen, chosen by kind. 0 validates the form and creates the
 * account, 1 returns to Login, and any other value is the terms checkbox.
 */
public final class RegisterClickListener implements View.OnClickListener {
    /**
     * Fixed when the listener is built: 0 for the submit button, 1 for back to Login, and any
     * other value for the terms checkbox.
     */
    public final int kind;
    public final Register register;

    public RegisterClickListener(Register register, int id) {
        this.kind = id;
        this.register = register;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                // String.valueOf receives the field text as an Object, so a null text becomes the
                // four letters "null" rather than failing. The value is then trimmed, so a name of
                // only spaces counts as empty.
                String nome = StringsKt.trim((CharSequence) String.valueOf(register.edtNome.getText())).toString();
                final String email = StringsKt.trim((CharSequence) String.valueOf(register.edtEmail.getText())).toString();
                String senha = StringsKt.trim((CharSequence) String.valueOf(register.edtSenha.getText())).toString();
                String confirmarSenha = StringsKt.trim((CharSequence) String.valueOf(register.edtConfirmarSenha.getText())).toString();
                // As on Login, every field is checked before anything is sent, so each shows its
                // own error at once.
                boolean isValid = true;
                if (nome.length() == 0) {
                    register.edtNome.setError("Nome é obrigatório");
                    isValid = false;
                } else {
                    register.edtNome.setError(null);
                }
                if (email.length() == 0) {
                    register.edtEmail.setError("Email é obrigatório");
                    isValid = false;
                } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    register.edtEmail.setError("Email inválido");
                    isValid = false;
                } else {
                    register.edtEmail.setError(null);
                }
                if (senha.length() == 0) {
                    register.edtSenha.setError("Senha é obrigatória");
                    isValid = false;
                } else if (senha.length() < 6) {
                    register.edtSenha.setError("Senha deve ter pelo menos 6 caracteres");
                    isValid = false;
                } else {
                    register.edtSenha.setError(null);
                }
                // This check runs even when the password failed above. Two empty fields are equal,
                // so the confirm error is cleared and only the password error shows.
                if (!confirmarSenha.equals(senha)) {
                    register.edtConfirmarSenha.setError("As senhas não coincidem");
                    isValid = false;
                } else {
                    register.edtConfirmarSenha.setError(null);
                }
                // The terms are checked only when every field passed, so their toast never appears
                // together with field errors.
                if (isValid && !register.checkTermos.isChecked()) {
                    Toast.makeText(register, "Você precisa aceitar os termos de uso", Toast.LENGTH_SHORT).show();
                    isValid = false;
                }
                if (!isValid) {
                    return;
                }
                // The loading state is reset as the first step of the callback, in both the
                // success branch and the failure branch.
                register.setLoading(true);
                // The callback is bound to the activity, so the Tasks library drops it when the
                // activity stops. The email captured here is the trimmed value that was checked
                // above.
                register.auth.createUserWithEmailAndPassword(email, senha).addOnCompleteListener(register, task -> {
                    register.setLoading(false);
                    if (task.isSuccessful()) {
                        Log.d("RegisterActivity", "CONTA CRIADA: " + email);
                        // Firebase signs the new account in; signing out lets Login ask for the
                        // password, as its "Conta criada" toast says.
                        register.auth.signOut();
                        // Because the dialog cannot be cancelled, Continuar is its only way out.
                        // That button's listener gets kind 1 together with the new email.
                        new MaterialAlertDialogBuilder(register)
                                .setTitle("Conta criada!")
                                .setMessage("Sua conta foi criada com sucesso. Faça login com seu email e senha.")
                                .setCancelable(false)
                                .setPositiveButton("Continuar", new DialogClickListener(1, register, email))
                                .show();
                    } else {
                        Exception e = task.getException();
                        // A null exception leaves the toast with only its prefix text.
                        Toast.makeText(register, "Erro ao criar conta: " + (e != null ? e.getMessage() : ""), Toast.LENGTH_LONG).show();
                    }
                });
                return;
            case 1:
                register.finish();
                return;
            default:
                Log.d("RegisterActivity", "TERMOS ACEITOS: " + register.checkTermos.isChecked());
        }
    }
}
