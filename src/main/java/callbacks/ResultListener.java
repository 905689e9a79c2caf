package callbacks;

import android.content.Context;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.caltevan.caltevan.Login;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Result of a password-reset email, chosen by kind. 6 is sent from Login, whose loading goes off;
 * 7 from the profile screen (a Fragment). Both toast the email on success and the error on failure.
 */
public final class ResultListener implements OnCompleteListener<Void> {
    public final int kind;
    public final Object owner;
    public final String email;

    public ResultListener(int id, Object owner, String email) {
        this.kind = id;
        this.owner = owner;
        this.email = email;
    }

    @Override
    public final void onComplete(Task<Void> task) {
        Context context;
        if (kind == 6) {
            Login login = (Login) owner;
            login.setLoading(false);
            context = login;
        } else {
            context = ((Fragment) owner).requireContext();
        }
        if (task.isSuccessful()) {
            Toast.makeText(context, "Email de recuperação enviado para " + email, Toast.LENGTH_LONG).show();
        } else {
            Exception e = task.getException();
            Toast.makeText(context, "Erro ao enviar email: " + (e != null ? e.getMessage() : ""), Toast.LENGTH_LONG).show();
        }
    }
}
