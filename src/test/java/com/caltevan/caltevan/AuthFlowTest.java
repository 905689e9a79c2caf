/*
 * Drives the Login, Register and MainActivity screens under Robolectric, using FirebaseAuth and
 * FirebaseFirestore classes that keep their data in memory and return tasks that are already
 * finished. Each test types into views and clicks. It then calls idle() so that work posted to the
 * main looper reaches the activity before it checks field errors, toasts, dialogs, the progress
 * bar and the next started intent. reset() runs before and after every test and signs out, but it
 * never removes accounts, so account() makes a fresh email on each call. The MainActivity tests
 * sign in first, because a signed-out MainActivity sends the user to Login.
 */
package com.caltevan.caltevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;

import app.location.data.LocalManager;
import app.location.data.ProductManager;
import app.ui.InventoryFragment;
import app.ui.LocationsFragment;
import app.ui.ProductFormFragment;
import app.ui.ProfessionalReportFragment;
import app.ui.ProfileFragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.Date;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AuthFlowTest {

    /**
     * Counts the accounts made so far; it is static so that numbering continues across calls and
     * no email repeats while earlier accounts stay registered.
     */
    private static int accounts;

    /**
     * Runs on both sides of each test, so a test starts and ends signed out, with the two static
     * collections empty, even if an earlier test failed.
     */
    @Before
    @After
    public void reset() {
        FirebaseAuth.getInstance().signOut();
        // products and LocalManager.locals are reached through their classes, so they are static
        // and would otherwise carry items from one test into the next.
        ProductManager.products.clear();
        LocalManager.locals.clear();
    }

    /** A new account in the Firebase stand-in, signed out as a returning user is. */
    private static String account() {
        // The pre-increment makes the first call build user1, the second user2, and so on; this
        // matters because createUserWithEmailAndPassword fails as already in use for an email it
        // has seen.
        String email = "user" + (++accounts) + "@mail.example";
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret1");
        // Creating an account also makes it the current user, so signing out here lets the test
        // start from a signed-out screen.
        FirebaseAuth.getInstance().signOut();
        return email;
    }

    private static void idle() {
        // Runs everything queued on the main looper, such as task listeners and fragment
        // transactions, so their effects are visible to the assertions that follow.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static CharSequence error(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getError();
    }

    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * True only when both signs of a running request hold together: the progress bar is shown and
     * the given button is disabled.
     */
    private static boolean loading(Activity activity, int buttonId) {
        return activity.findViewById(R.id.progressBar).getVisibility() == View.VISIBLE
                && !activity.findViewById(buttonId).isEnabled();
    }

    /**
     * Presses the positive button of the most recent dialog, then idles so that the work started
     * by the click, such as a FirebaseAuth call and its toast, completes before returning.
     */
    private static AlertDialog clickPositive() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return dialog;
    }

    /**
     * Depth-first search that returns the first EditText under the view, or null if there is none;
     * it is used for the dialog field, which has no id to look up.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void loginSignsInAndOpensMain() {
        String email = account();
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        // Surrounding spaces check that Login trims the email; sign-in matches the stored email
        // exactly, and the assertion at the end compares against the untrimmed address.
        type(login, R.id.edtEmail, " " + email + " ");
        type(login, R.id.edtSenha, "secret1");
        login.findViewById(R.id.btnEntrar).performClick();
        // Checked before idle(), while the sign-in result is still waiting in the looper queue, so
        // the loading state is observable.
        assertTrue(loading(login, R.id.btnEntrar));
        idle();

        Intent intent = next(login);
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // NEW_TASK together with CLEAR_TASK removes Login from the back stack, so pressing back
        // from MainActivity cannot return to it.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.getFlags());
        assertTrue(login.isFinishing());
        assertEquals(email, FirebaseAuth.getInstance().getCurrentUser().getEmail());
    }

    @Test
    public void loginRejectsBadFieldsAndWrongPassword() {
        String email = account();
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        // Both fields are empty, so each field gets its own required-field error in the same
        // click.
        login.findViewById(R.id.btnEntrar).performClick();
        assertEquals("Email é obrigatório", error(login, R.id.edtEmail).toString());
        assertEquals("Senha é obrigatória", error(login, R.id.edtSenha).toString());

        // Each value is invalid in one way: the email has no at sign, and the password has 5
        // characters, one short of the 6-character minimum.
        type(login, R.id.edtEmail, "not-an-email");
        type(login, R.id.edtSenha, "12345");
        login.findViewById(R.id.btnEntrar).performClick();
        assertEquals("Email inválido", error(login, R.id.edtEmail).toString());
        assertEquals("Senha deve ter pelo menos 6 caracteres", error(login, R.id.edtSenha).toString());
        // After validation fails, idling shows that no sign-in was queued: there is no loading
        // state and no started activity.
        idle();
        assertFalse(loading(login, R.id.btnEntrar));
        assertNull(next(login));

        type(login, R.id.edtEmail, email);
        type(login, R.id.edtSenha, "wrong-password");
        login.findViewById(R.id.btnEntrar).performClick();
        // With both fields well formed, the earlier errors are cleared before the request goes
        // out.
        assertNull(error(login, R.id.edtEmail));
        assertNull(error(login, R.id.edtSenha));
        idle();
        // The toast carries the message of FirebaseAuth's exception for a wrong password.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("credential is incorrect"));
        // After a failure the form is usable again: the progress bar is gone and both buttons are
        // enabled.
        assertEquals(View.GONE, login.findViewById(R.id.progressBar).getVisibility());
        assertTrue(login.findViewById(R.id.btnEntrar).isEnabled());
        assertTrue(login.findViewById(R.id.btnCriarConta).isEnabled());
        assertNull(next(login));
        assertFalse(login.isFinishing());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void registerCreatesAccountAndReturnsToLoginWithEmail() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.findViewById(R.id.btnCriarConta).performClick();
        Intent toRegister = next(login);
        assertEquals(Register.class.getName(), toRegister.getComponent().getClassName());
        Register register = Robolectric.buildActivity(Register.class, toRegister).setup().get();

        type(register, R.id.edtNome, "Ana");
        type(register, R.id.edtEmail, "ana@mail.example");
        type(register, R.id.edtSenha, "secret1");
        type(register, R.id.edtConfirmarSenha, "secret1");
        // Clicking the checkbox toggles it on; without this, the terms check in Register blocks
        // the request.
        register.findViewById(R.id.checkTermos).performClick();
        register.findViewById(R.id.btnRegistrar).performClick();
        assertTrue(loading(register, R.id.btnRegistrar));
        idle();
        assertFalse(loading(register, R.id.btnRegistrar));

        // Not cancelable, so the only way on is the positive button, which finishes Register and
        // starts Login.
        assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
        AlertDialog dialog = clickPositive();
        assertFalse(dialog.isShowing());
        assertTrue(register.isFinishing());
        Intent toLogin = next(register);
        assertEquals(Login.class.getName(), toLogin.getComponent().getClassName());

        Login back = Robolectric.buildActivity(Login.class, toLogin).setup().get();
        // Login fills the email field from the intent that Register started, and shows the
        // account-created toast.
        assertEquals("ana@mail.example", ((TextView) back.findViewById(R.id.edtEmail)).getText().toString());
        assertEquals("Conta criada. Faça login com sua senha.", ShadowToast.getTextOfLatestToast());
        // Signing in with the new credentials succeeds at once because these tasks are finished
        // when they are returned, which proves the account was stored.
        assertTrue(FirebaseAuth.getInstance().signInWithEmailAndPassword("ana@mail.example", "secret1").isSuccessful());
    }

    @Test
    public void registerRejectsBadFormsAndTakenEmail() {
        String taken = account();
        Register register = Robolectric.buildActivity(Register.class).setup().get();
        // All fields are empty: name, email and password each get a required-field error.
        register.findViewById(R.id.btnRegistrar).performClick();
        assertEquals("Nome é obrigatório", error(register, R.id.edtNome).toString());
        assertEquals("Email é obrigatório", error(register, R.id.edtEmail).toString());
        assertEquals("Senha é obrigatória", error(register, R.id.edtSenha).toString());

        type(register, R.id.edtNome, "Ana");
        // The email lacks a domain, the password has only 5 characters, and the empty confirmation
        // field does not match, so three errors come from a single click.
        type(register, R.id.edtEmail, "ana@");
        type(register, R.id.edtSenha, "12345");
        register.findViewById(R.id.btnRegistrar).performClick();
        assertEquals("Email inválido", error(register, R.id.edtEmail).toString());
        assertEquals("Senha deve ter pelo menos 6 caracteres", error(register, R.id.edtSenha).toString());
        assertEquals("As senhas não coincidem", error(register, R.id.edtConfirmarSenha).toString());

        type(register, R.id.edtEmail, "bia@mail.example");
        type(register, R.id.edtSenha, "secret1");
        type(register, R.id.edtConfirmarSenha, "secret1");
        // Every field is now valid but the terms box is unchecked, so only a toast appears, no
        // dialog opens and no account is made; the failed sign-in below confirms this.
        register.findViewById(R.id.btnRegistrar).performClick();
        assertNull(error(register, R.id.edtConfirmarSenha));
        assertEquals("Você precisa aceitar os termos de uso", ShadowToast.getTextOfLatestToast());
        idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(loading(register, R.id.btnRegistrar));
        assertFalse(FirebaseAuth.getInstance().signInWithEmailAndPassword("bia@mail.example", "secret1").isSuccessful());

        register.findViewById(R.id.checkTermos).performClick();
        // The terms box is now checked and the email belongs to an existing account, so creation
        // fails with FirebaseAuth's already-in-use message.
        type(register, R.id.edtEmail, taken);
        register.findViewById(R.id.btnRegistrar).performClick();
        idle();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("already in use"));
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(loading(register, R.id.btnRegistrar));

        register.findViewById(R.id.btnVoltarLogin).performClick();
        assertTrue(register.isFinishing());
    }

    @Test
    public void forgotPasswordSendsResetToTypedEmail() {
        String email = account();
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        type(login, R.id.edtEmail, email);
        // The forgot-password dialog opens with the email that was typed on the login screen.
        login.findViewById(R.id.txtEsqueceuSenha).performClick();
        EditText field = findEditText(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertEquals(email, field.getText().toString());
        clickPositive();
        assertEquals("Email de recuperação enviado para " + email, ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, login.findViewById(R.id.progressBar).getVisibility());

        login.findViewById(R.id.txtEsqueceuSenha).performClick();
        // A value without an at sign is rejected in the dialog before any reset request.
        findEditText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).setText("nobody");
        clickPositive();
        assertEquals("Por favor, digite um email válido", ShadowToast.getTextOfLatestToast());

        login.findViewById(R.id.txtEsqueceuSenha).performClick();
        // A well-formed but unregistered email reaches FirebaseAuth, whose failure is shown after
        // a fixed prefix.
        findEditText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).setText("nobody@mail.example");
        clickPositive();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Erro ao enviar email: "));
        assertFalse(loading(login, R.id.btnEntrar));
    }

    @Test
    public void signedInUserSkipsLoginAndSignedOutUserLeavesMain() {
        String email = account();
        // Signed in before Login is created, so Login forwards straight to MainActivity and
        // finishes.
        FirebaseAuth.getInstance().signInWithEmailAndPassword(email, "secret1");
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());
        assertTrue(login.isFinishing());

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(controller.get().isFinishing());
        FirebaseAuth.getInstance().signOut();
        // Pausing and resuming MainActivity after sign-out makes it notice the missing user and
        // return to Login with the back stack cleared.
        controller.pause().resume();
        Intent intent = next(controller.get());
        assertEquals(Login.class.getName(), intent.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.getFlags());
        assertTrue(controller.get().isFinishing());

        // A MainActivity created while signed out leaves for Login at once.
        MainActivity signedOut = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(Login.class.getName(), next(signedOut).getComponent().getClassName());
        assertTrue(signedOut.isFinishing());
    }

    @Test
    public void mainShowsTabsAndRecordsLastAccess() {
        String email = account();
        FirebaseAuth.getInstance().signInWithEmailAndPassword(email, "secret1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        assertNotNull(main.getSupportActionBar());
        BottomNavigationView nav = main.findViewById(R.id.bottomNavigation);
        assertEquals(R.id.navigation_inventory, nav.getSelectedItemId());
        assertTrue(shown(main) instanceof InventoryFragment);

        // The list ends on the inventory tab so that the first tab is also checked when switching
        // back to it from another tab.
        int[] tabs = {R.id.products, R.id.nav_locais, R.id.nav_relatorios, R.id.nav_perfil, R.id.navigation_inventory};
        Class<?>[] fragments = {ProductFormFragment.class, LocationsFragment.class, ProfessionalReportFragment.class,
                ProfileFragment.class, InventoryFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            nav.setSelectedItemId(tabs[i]);
            idle();
            assertEquals(fragments[i], shown(main).getClass());
        }

        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // DocumentReference.set turns a serverTimestamp value into a Date, so a Date under
        // ultimoAcesso shows that MainActivity wrote the access time to this user's document.
        Map<String, Object> fields = FirebaseFirestore.getInstance().collection("usuarios").document(uid).fields;
        assertTrue(fields.get("ultimoAcesso") instanceof Date);
    }

    private static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void insetsPadLoginAndRegisterRoots() {
        // Each side gets a different inset, so each padding check can only pass if the value came
        // from its own side.
        WindowInsetsCompat insets = new WindowInsetsCompat.Builder()
                .setInsets(WindowInsetsCompat.Type.systemBars(), Insets.of(3, 40, 5, 60)).build();
        Activity[] screens = {Robolectric.buildActivity(Login.class).setup().get(),
                Robolectric.buildActivity(Register.class).setup().get()};
        for (Activity screen : screens) {
            View root = screen.findViewById(R.id.main);
            ViewCompat.dispatchApplyWindowInsets(root, insets);
            assertEquals(3, root.getPaddingLeft());
            assertEquals(40, root.getPaddingTop());
            assertEquals(5, root.getPaddingRight());
            assertEquals(60, root.getPaddingBottom());
        }
    }
}
