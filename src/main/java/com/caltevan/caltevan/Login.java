/*
 * Sign-in screen that first checks whether a Firebase user is already signed in and, if so,
 * forwards straight to MainActivity without binding any view. Otherwise it binds the form views
 * and gives each of the three clickable views an AuthClickListener built with this activity and a
 * distinct code. An email passed in the "email_from_register" extra prefills the email field and
 * shows a toast. setLoading touches the bound views, so it can only run once onCreate has taken
 * the second path.
 */
package com.caltevan.caltevan;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;

import callbacks.ActionListener;

import app.location.listeners.AuthClickListener;

public final class Login extends AppCompatActivity {

    public static final int VERSION = 1;

    public FirebaseAuth auth;
    public FirebaseFirestore firestore;
    public TextInputEditText edtEmail, edtSenha;
    public Button btnEntrar, btnCriarConta;
    public TextView txtEsqueceuSenha;
    public ProgressBar progressBar;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        View root = findViewById(R.id.main);
        ActionListener insetsListener = new ActionListener(21);
        ViewCompat.setOnApplyWindowInsetsListener(root, insetsListener);

        auth = FirebaseAuth.getInstance();
        firestore = FirebaseFirestore.getInstance();

        // When signed in, it returns before any view is looked up, so the view fields stay
        // null on this path and setLoading must not be called.
        if (auth.getCurrentUser() != null) {
            Log.d("LoginActivity", "Usuário já logado, redirecionando para MainActivity");
            Intent intent = new Intent(this, MainActivity.class);
            // NEW_TASK together with CLEAR_TASK empties the task, so Back from MainActivity cannot
            // return to this login screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
            return;
        }

        edtEmail = findViewById(R.id.edtEmail);
        edtSenha = findViewById(R.id.edtSenha);
        btnEntrar = findViewById(R.id.btnEntrar);
        btnCriarConta = findViewById(R.id.btnCriarConta);
        txtEsqueceuSenha = findViewById(R.id.txtEsqueceuSenha);
        progressBar = findViewById(R.id.progressBar);

        btnEntrar.setOnClickListener(new AuthClickListener(this, 0));
        btnCriarConta.setOnClickListener(new AuthClickListener(this, 1));
        txtEsqueceuSenha.setOnClickListener(new AuthClickListener(this, 2));

        String emailRegistrado = getIntent().getStringExtra("email_from_register");
        // A normal launch has no such extra (null), and an empty value is ignored too, leaving the
        // email field blank.
        if (emailRegistrado != null && !emailRegistrado.isEmpty()) {
            Log.d("LoginActivity", "Recebido email do registro: " + emailRegistrado);
            edtEmail.setText(emailRegistrado);
            Toast.makeText(this, "Conta criada. Faça login com sua senha.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Only the two buttons are disabled, so txtEsqueceuSenha stays clickable while loading; each
     * call must be paired with a later setLoading(false) or both buttons stay disabled.
     */
    public final void setLoading(boolean isLoading) {
        if (isLoading) {
            progressBar.setVisibility(View.VISIBLE);
            btnEntrar.setEnabled(false);
            btnCriarConta.setEnabled(false);
        } else {
            progressBar.setVisibility(View.GONE);
            btnEntrar.setEnabled(true);
            btnCriarConta.setEnabled(true);
        }
    }
}
