/*
 * Main tabbed screen shown only to a signed-in Firebase user: onCreate and onResume both run
 * verifyAuthentication, which sends a signed-out user to Login and finishes this activity.
 * onCreate checks auth before inflating anything, then installs the toolbar and the bottom
 * navigation, whose selections go to a NavigationItemListener, and on a fresh start shows the
 * inventory fragment. It then records the user's last access as a server timestamp in the
 * "usuarios" Firestore collection, keyed by the user id. loadFragment swaps whatever fragment sits
 * in the container.
 */
package com.caltevan.caltevan;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;

import callbacks.ActionListener;

import kotlin.Pair;
import kotlin.collections.MapsKt;

import navigation.NavigationItemListener;

import app.ui.InventoryFragment;

import java.util.Map;

public final class MainActivity extends AppCompatActivity {

    public BottomNavigationView bottomNavigation;
    public FirebaseAuth auth;
    public FirebaseFirestore firestore;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        auth = FirebaseAuth.getInstance();
        firestore = FirebaseFirestore.getInstance();

        // Returning early skips setContentView, so a signed-out launch never inflates the layout
        // or looks up views.
        if (!verifyAuthentication()) {
            return;
        }

        setContentView(R.layout.activity_main_tab);

        Toolbar toolbar = findViewById(R.id.toolbar);
        // Installs the toolbar as the action bar
        setSupportActionBar(toolbar);

        bottomNavigation = findViewById(R.id.bottomNavigation);

        bottomNavigation.setOnItemSelectedListener(new NavigationItemListener(this, 8));
        // Only on a fresh start: after recreation the FragmentManager restores the shown fragment
        // itself, and loading here again would replace it with the inventory fragment.
        if (savedInstanceState == null) {
            loadFragment(new InventoryFragment());
            // Define o item selecionado manualmente
            bottomNavigation.setSelectedItemId(R.id.navigation_inventory);
        }

        FirebaseAuth authInstance = auth;
        FirebaseUser user = authInstance.getCurrentUser();
        if (user != null) {
            try {
                FieldValue timestamp = FieldValue.serverTimestamp();
                Map updateData = MapsKt.mapOf(new Pair("ultimoAcesso", timestamp));
                // set() without merge options writes this map as the document's whole content; the
                // write is asynchronous, its outcome goes to the two listeners, and the catch only
                // covers exceptions thrown while starting it.
                firestore.collection("usuarios").document(user.getUid()).set(updateData)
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
        // Re-checked on each resume so a sign-out while the activity was in the background sends
        // the user to Login; the result needs no handling because the method already finishes this
        // activity.
        verifyAuthentication();
    }

    public final void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
        // replace drops the fragment currently in the container, and with no addToBackStack, Back
        // leaves the activity instead of returning to the previous fragment; commit is applied
        // asynchronously.
        transaction.replace(R.id.fragment_container, fragment);
        transaction.commit();
    }

    /**
     * Returns false after starting Login with a cleared task and finishing, so a caller must stop
     * touching views when it does.
     */
    public final boolean verifyAuthentication() {
        FirebaseAuth authInstance = auth;

        FirebaseUser currentUser = authInstance.getCurrentUser();
        if (currentUser == null) {
            android.util.Log.d("MainActivity", "Usuário não autenticado, redirecionando para Login");
            Intent intent = new Intent(this, Login.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
            return false;
        }

        android.util.Log.d("MainActivity", "Usuário autenticado: " + currentUser.getEmail());
        return true;
    }
}
