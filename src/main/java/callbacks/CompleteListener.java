package callbacks;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.caltevan.caltevan.Login;
import com.caltevan.caltevan.MainActivity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;

/**
 * Result of the sign-in started by Login (kind 7, the only one used). Loading goes off; on success
 * MainActivity opens as the only activity of the task and Login finishes, otherwise the error is
 * shown.
 */
public final class CompleteListener implements OnCompleteListener<AuthResult> {
    public final int kind;
    public final Login login;

    public CompleteListener(Login login, int id) {
        this.kind = id;
        this.login = login;
    }

    @Override
    public final void onComplete(Task<AuthResult> task) {
        login.setLoading(false);
        if (task.isSuccessful()) {
            Log.d("LoginActivity", "Login realizado com sucesso");
            Intent intent = new Intent(login, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            login.startActivity(intent);
            login.finish();
        } else {
            Exception e = task.getException();
            Toast.makeText(login, "Erro no login: " + (e != null ? e.getMessage() : ""), Toast.LENGTH_LONG).show();
        }
    }
}
