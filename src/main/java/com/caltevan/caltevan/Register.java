/*
 * Account creation screen: onCreate inflates the form, attaches an insets listener to the root
 * view, gets the Firebase auth instance and binds the form fields, checkbox, buttons and progress
 * bar. Each of the three clickable views gets a RegisterClickListener built with this activity and
 * a distinct code. setLoading shows the progress bar and disables both buttons while loading, and
 * reverses both when done.
 */
package com.caltevan.caltevan;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;

import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.auth.FirebaseAuth;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;

import callbacks.ActionListener;

import app.location.listeners.RegisterClickListener;

public final class Register extends AppCompatActivity {

    public static final int VERSION = 1;

    public FirebaseAuth auth;
    public TextInputEditText edtNome, edtEmail, edtSenha, edtConfirmarSenha;
    public CheckBox checkTermos;
    public Button btnRegistrar, btnVoltarLogin;
    public ProgressBar progressBar;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        View root = findViewById(R.id.main);
        ActionListener insetsListener = new ActionListener(26);
        ViewCompat.setOnApplyWindowInsetsListener(root, insetsListener);

        auth = FirebaseAuth.getInstance();

        edtNome = findViewById(R.id.edtNome);
        edtEmail = findViewById(R.id.edtEmail);
        edtSenha = findViewById(R.id.edtSenha);
        edtConfirmarSenha = findViewById(R.id.edtConfirmarSenha);
        checkTermos = findViewById(R.id.checkTermos);
        btnRegistrar = findViewById(R.id.btnRegistrar);
        btnVoltarLogin = findViewById(R.id.btnVoltarLogin);
        progressBar = findViewById(R.id.progressBar);

        btnRegistrar.setOnClickListener(new RegisterClickListener(this, 0));
        btnVoltarLogin.setOnClickListener(new RegisterClickListener(this, 1));
        checkTermos.setOnClickListener(new RegisterClickListener(this, 2));
    }

    /**
     * Unlike the Login version, each call is logged; checkTermos stays enabled in both states
     * because only the two buttons are toggled.
     */
    public final void setLoading(boolean loading) {
        Log.d("RegisterActivity", "LOADING: " + loading);
        if (loading) {
            progressBar.setVisibility(View.VISIBLE);
            btnRegistrar.setEnabled(false);
            btnVoltarLogin.setEnabled(false);
        } else {
            progressBar.setVisibility(View.GONE);
            btnRegistrar.setEnabled(true);
            btnVoltarLogin.setEnabled(true);
        }
    }
}
