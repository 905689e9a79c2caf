package callbacks;

import android.util.Log;
import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Small callbacks chosen by kind. 21 (Login) and 26 (Register) pad the root view by the system
 * bars; 24 and 25 log the success and the failure of MainActivity's last-access write.
 */
public final class ActionListener implements OnApplyWindowInsetsListener, OnSuccessListener<Object>, OnFailureListener {
    public final int kind;

    public ActionListener(int id) {
        this.kind = id;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        view.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
        return insets;
    }

    @Override
    public final void onSuccess(Object result) {
        Log.d("MainActivity", "Último acesso atualizado");
    }

    @Override
    public final void onFailure(Exception e) {
        Log.e("MainActivity", "Erro ao atualizar último acesso", e);
    }
}
