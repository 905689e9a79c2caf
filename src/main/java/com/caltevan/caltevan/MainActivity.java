package com.caltevan.caltevan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Q_2;
import androidx.fragment.app.a_2;
import androidx.fragment.app.y_2;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

import callbacks.ActionListener;

import D1.p_2;

import F2.c;

import G2.t_2;

import J1.l_2;

import K1.e_2;

import navigation.CompleteListener;

import e.A_2;
import e.H_2;
import e.M_2;
import e.h_2;

import app.ui.InventoryFragment;

import java.util.Map;

public final class MainActivity extends h_2 {

    public BottomNavigationView bottomNavigation;
    public FirebaseAuth auth;
    public FirebaseFirestore firestore;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        auth = FirebaseAuth.getInstance();
        firestore = FirebaseFirestore.b();

        // Returns before setContentView, so a signed-out user gets no layout, and the finishing
        // activity skips the rest of setup.
        if (!verifyAuthentication()) {
            return;
        }

        setContentView(R.layout.activity_main_tab);

        Toolbar toolbar = findViewById(R.id.toolbar);
        // Installs the toolbar as the action bar
        A_2 delegate = (A_2) m();
        // The toolbar is installed only when the host is an Activity.
        if (delegate.o instanceof Activity) {
            delegate.A();
            G0.h_2 actionBar = delegate.t;
            // A window-decor action bar cannot coexist with a Toolbar, so the theme must disable
            // it.
            if (actionBar instanceof M_2) {
                throw new IllegalStateException("This Activity already has an action bar supplied by the window decor. Do not request Window.FEATURE_SUPPORT_ACTION_BAR and set windowActionBar to false in your theme to use a Toolbar instead.");
            }
            delegate.u = null;
            // The previous action bar gets its V() call before it is dropped.
            if (actionBar != null) {
                actionBar.V();
            }
            delegate.t = null;
            if (toolbar != null) {
                Object host = delegate.o;
                H_2 toolbarActionBar = new H_2(toolbar, host instanceof Activity ? ((Activity) host).getTitle() : delegate.v, delegate.r);
                delegate.t = toolbarActionBar;
                delegate.r.b = toolbarActionBar.m;
                toolbar.setBackInvokedCallbackEnabled(true);
            } else {
                delegate.r.b = null;
            }
            delegate.c();
        }

        bottomNavigation = findViewById(R.id.bottomNavigation);

        bottomNavigation.setOnItemSelectedListener(new CompleteListener(this, 8));
        // The first fragment is added only on a fresh start. After recreation, the saved state
        // supplies the fragment and the selected tab.
        if (savedInstanceState == null) {
            loadFragment(new InventoryFragment());
            // Define o item selecionado manualmente
            bottomNavigation.setSelectedItemId(R.id.navigation_inventory);
        }

        // The update is fire-and-forget. The listeners handle the asynchronous outcome, while the
        // catch only covers errors thrown while building or sending the request.
        FirebaseAuth authInstance = auth;
        l_2 user = authInstance.f;
        if (user != null) {
            try {
                p_2 timestamp = p_2.b();
                Map updateData = t_2.d0(new c("ultimoAcesso", timestamp));
                firestore.a().a(((e_2) user).b.a).a(updateData)
                        .addOnSuccessListener(new ActionListener(24))
                        .addOnFailureListener(new ActionListener(25));
            } catch (Exception e) {
                android.util.Log.e("MainActivity", "Erro ao atualizar último acesso", e);
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Checks again on each return, so a user signed out elsewhere is sent to Login.
        verifyAuthentication();
    }

    public final void loadFragment(y_2 fragment) {
        Q_2 fragmentManager = k();
        a_2 transaction = new a_2(fragmentManager);
        transaction.b = android.R.anim.fade_in;
        transaction.c = android.R.anim.fade_out;
        transaction.d = android.R.anim.fade_in;
        transaction.e = android.R.anim.fade_out;
        transaction.e(R.id.fragment_container, fragment, null, 2);
        transaction.d(false, true);
    }

    /**
     * When this returns false, the activity is already finishing, and callers must stop their
     * setup.
     */
    public final boolean verifyAuthentication() {
        FirebaseAuth authInstance = auth;

        l_2 currentUser = authInstance.f;
        if (currentUser == null) {
            android.util.Log.d("MainActivity", "Usuário não autenticado, redirecionando para Login");
            Intent intent = new Intent(this, Login.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
            return false;
        }

        android.util.Log.d("MainActivity", "Usuário autenticado: " + ((e_2) currentUser).b.e);
        return true;
    }
}
