/*
 * Robolectric tests for the profile tab of MainActivity. Each test seeds stored locations and
 * products through LocalManager and ProductManager, signs in a fresh Firebase account and switches
 * the bottom navigation to the profile tab. It then clicks views, picks dialog list items and
 * presses dialog buttons, draining the main looper after each step so that posted work has run
 * before anything is asserted. Results are read from the fragment's fields, the "CalteVanPrefs"
 * preferences, the latest toast and the intents the activity starts.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.inventory.Category;
import app.inventory.LocalType;
import app.inventory.Location;
import app.inventory.MeasureUnit;
import app.inventory.Product;
import app.location.data.LocalManager;
import app.location.data.ProductManager;

import com.caltevan.caltevan.Login;
import com.caltevan.caltevan.MainActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.auth.FirebaseAuth;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {

    /**
     * Action of the intent that Robolectric records as started for result when a runtime
     * permission is requested; the camera tests use it to tell the permission request apart from
     * the camera intent.
     */
    private static final String ASK = "android.content.pm.action.REQUEST_PERMISSIONS";
    private static int accounts;
    private Context context;
    private SharedPreferences userPrefs;
    private MainActivity main;
    private String email;

    /** Stored: the default location and "Galpão"; three products, one in a location that no longer exists. */
    @Before
    public void seed() {
        // Signs out and clears both static lists before loading, so the counts asserted later
        // (three products, two locations) start from a known state.
        reset();
        context = RuntimeEnvironment.getApplication();
        userPrefs = context.getSharedPreferences("CalteVanPrefs", Context.MODE_PRIVATE);
        LocalManager.loadLocals(context);
        // The location is added after loading and then saved, so it is stored and not only held in
        // memory; the later check that clearing removes it from storage relies on this.
        LocalManager.locals.add(new Location("galpao", "Galpão", LocalType.EXTERNO, "Fundos", false, 32));
        LocalManager.saveLocals();
        ProductManager.loadProducts(context);
        Calendar expiry = Calendar.getInstance();
        // A fixed expiry of 15 June 2030 at noon keeps the export's "Validade: 15/06/2030" line
        // predictable.
        expiry.set(2030, Calendar.JUNE, 15, 12, 0);
        // Each pair is a product id and a location id. "antigo" matches no stored location, so the
        // export shows that product under "Local desconhecido" while it still counts towards the
        // three products.
        for (String[] p : new String[][] {{"p1", "galpao"}, {"p2", "deposito-principal"}, {"p3", "antigo"}}) {
            // Code "C-" + id, name "Item " + id, quantity 2.5 in a unit whose full name is
            // "quilograma"; the export expects "Quantidade: 2.5 quilograma".
            ProductManager.addProduct(new Product(p[0], "C-" + p[0], "Item " + p[0], 2.5, new MeasureUnit("kg", "quilograma"),
                    expiry.getTime(), new Category("outros", "Outros"), p[1], "", new Date(2000L), new Date(3000L)));
        }
    }

    /**
     * Also called at the start of seed, so a test begins with the same clean state that it leaves
     * behind.
     */
    @After
    public void reset() {
        FirebaseAuth.getInstance().signOut();
        LocalManager.locals.clear();
        ProductManager.products.clear();
    }

    /** Signs in as a new user and opens MainActivity (on the inventory tab). */
    private void signIn() {
        email = "perfil" + (++accounts) + "@mail.example";
        // Creates the account, then signs out and signs in with the same credentials, so the
        // current user is this account when MainActivity is built.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret1");
        FirebaseAuth.getInstance().signOut();
        FirebaseAuth.getInstance().signInWithEmailAndPassword(email, "secret1");
        // setup() drives the activity through create, start and resume, so its views and first tab
        // exist before the profile tab is selected.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private ProfileFragment tab() {
        BottomNavigationView nav = main.findViewById(R.id.bottomNavigation);
        // Inventory is selected first so that choosing the profile is always a change of tab. A
        // second call to tab() therefore shows what the profile reads on a new visit, such as a
        // stored name or avatar.
        nav.setSelectedItemId(R.id.navigation_inventory);
        // Lets the fragment transaction from the tab switch commit before the next switch and
        // before the container is queried.
        idle();
        nav.setSelectedItemId(R.id.nav_perfil);
        idle();
        // The cast fails if any fragment other than the profile is in the container.
        return (ProfileFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private ProfileFragment open() {
        signIn();
        return tab();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Clicks the view that opens a list dialog, then clicks the list row at the given position;
     * the position is also passed as the row id. The tests use avatar rows 0 camera, 1 gallery, 2
     * remove, and settings rows 0 password reset, 1 about, 2 clear data.
     */
    private static void choose(View button, int item) {
        button.performClick();
        dialog().getListView().performItemClick(null, item, item);
        idle();
    }

    /**
     * which is one of the DialogInterface.BUTTON_* constants of the latest dialog.
     */
    private static void press(int which) {
        dialog().getButton(which).performClick();
        idle();
    }

    /**
     * Depth-first, it collects the text of every TextView, which includes buttons and edit fields.
     * The tests use it to find dialog titles and messages without knowing their view ids.
     */
    private static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    /**
     * Returns the first EditText in depth-first order, or null if the tree has none.
     */
    private static EditText field(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = field(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Flags are compared exactly, so any extra flag on the Login intent fails; the activity must
     * also be finishing.
     */
    private void assertSentToLogin() {
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Login.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        assertTrue(main.isFinishing());
    }

    private static Bitmap avatar(ProfileFragment fragment) {
        // Only valid once a bitmap has been set; the cast fails on a drawable that is not a
        // BitmapDrawable.
        return ((BitmapDrawable) fragment.imgAvatar.getDrawable()).getBitmap();
    }

    /**
     * Encodes a real PNG of the given size with AWT ImageIO, then serves it from a fixed content
     * Uri through the shadow content resolver.
     */
    private Uri png(int width, int height) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", out);
        byte[] bytes = out.toByteArray();
        Uri uri = Uri.parse("content://media/external/images/7");
        // The supplier builds a new stream on every open, so the image can be read again on a
        // later visit, as at the height check after tab().
        shadowOf(context.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(bytes));
        return uri;
    }

    @Test
    public void profileShowsTheUserAndCountsAndSendsASignedOutUserToLogin() {
        ProfileFragment fragment = open();
        View view = fragment.requireView();
        assertEquals(email, ((TextView) view.findViewById(R.id.userEmailText)).getText().toString());
        assertEquals(email, fragment.txtEmail.getText().toString());
        // No stored name: the email's first part, capitalised, which is then kept.
        assertEquals("Perfil" + accounts, fragment.txtNomeUsuario.getText().toString());
        assertEquals("Perfil" + accounts, userPrefs.getString("user_name", null));
        assertEquals("Usuário", ((TextView) view.findViewById(R.id.accountTypeText)).getText().toString());
        // Three seeded products, including p3 whose location is unknown; two locations, the
        // default one plus Galpão.
        assertEquals("3", fragment.txtTotalProdutos.getText().toString());
        assertEquals("2", fragment.txtTotalLocais.getText().toString());
        // Last access must look like dd/MM/yyyy HH:mm, for example 05/03/2024 14:07.
        assertTrue(((TextView) view.findViewById(R.id.lastAccessText)).getText().toString()
                .matches("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d"));

        // A name stored after the first visit must replace the derived one on the next visit.
        userPrefs.edit().putString("user_name", "Maria Silva").apply();
        assertEquals("Maria Silva", tab().txtNomeUsuario.getText().toString());

        // With nobody signed in, simply showing the tab must redirect to Login.
        FirebaseAuth.getInstance().signOut();
        tab();
        assertSentToLogin();
    }

    @Test
    public void avatarMenuPicksTakesAndRemovesThePhoto() throws Exception {
        ProfileFragment fragment = open();
        ShadowActivity shadow = shadowOf(main);
        // Drawable instances differ between loads, so the placeholder is compared by its constant
        // state after removal.
        Object placeholder = fragment.imgAvatar.getDrawable().getConstantState();

        // Gallery: the picked image is shown and its Uri stored.
        Uri uri = png(7, 5);
        choose(fragment.imgAvatar, 1);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        idle();
        // The 7x5 PNG decodes to a bitmap 7 wide; its height 5 is checked after the revisit.
        assertEquals(7, avatar(fragment).getWidth());
        assertEquals(uri.toString(), userPrefs.getString("avatar_path", null));
        assertEquals("Avatar atualizado", ShadowToast.getTextOfLatestToast());
        // ...and shown again on the next visit.
        fragment = tab();
        assertEquals(5, avatar(fragment).getHeight());

        // Camera without the permission: it is asked first, the grant opens the camera.
        choose(fragment.imgAvatar, 0);
        assertEquals(ASK, shadow.getNextStartedActivityForResult().intent.getAction());
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        // The grant is set in the shadow application and the result is then delivered by hand;
        // without both, the camera intent would not be started.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        idle();
        ShadowActivity.IntentForResult capture = shadow.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Bitmap photo = Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888);
        // The camera returns its picture as a Bitmap in the "data" extra.
        shadow.receiveResult(capture.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        idle();
        // assertSame: the returned bitmap object itself is shown, not a decoded copy.
        assertSame(photo, avatar(fragment));
        // A camera photo is recorded with the marker "camera_photo" rather than a Uri.
        assertEquals("camera_photo", userPrefs.getString("avatar_path", null));

        // Remove: the placeholder is back and the stored path gone.
        choose(fragment.imgAvatar, 2);
        assertSame(placeholder, fragment.imgAvatar.getDrawable().getConstantState());
        assertFalse(userPrefs.contains("avatar_path"));
        assertEquals("Avatar removido", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cameraPermissionDeniedOnlyTellsTheUser() {
        ProfileFragment fragment = open();
        choose(fragment.imgAvatar, 0);
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        idle();
        assertEquals("Permissão de câmera negada", ShadowToast.getTextOfLatestToast());
        // The permission request is the only activity started for result; the null that follows
        // shows that no camera intent was started after the denial.
        assertEquals(ASK, shadowOf(main).getNextStartedActivityForResult().intent.getAction());
        assertNull(shadowOf(main).getNextStartedActivityForResult());
    }

    @Test
    public void editNameSavesTwoOrMoreCharactersAndRefusesShorter() {
        ProfileFragment fragment = open();
        View button = fragment.requireView().findViewById(R.id.editProfileButton);
        button.performClick();
        // The dialog's field is prefilled with the current name, here the derived "Perfil" +
        // number.
        EditText input = field(dialog().getWindow().getDecorView());
        assertEquals("Perfil" + accounts, input.getText().toString());
        // Trimmed, this is "Al", two characters, which is accepted and stored trimmed.
        input.setText("  Al ");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Al", fragment.txtNomeUsuario.getText().toString());
        assertEquals("Al", userPrefs.getString("user_name", null));
        assertEquals("Nome atualizado com sucesso", ShadowToast.getTextOfLatestToast());

        button.performClick();
        input = field(dialog().getWindow().getDecorView());
        // Trims to one character: refused with a toast, and both the shown and the stored name
        // stay "Al".
        input.setText(" A ");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Nome deve ter pelo menos 2 caracteres", ShadowToast.getTextOfLatestToast());
        assertEquals("Al", fragment.txtNomeUsuario.getText().toString());
        assertEquals("Al", userPrefs.getString("user_name", null));
    }

    @Test
    public void exportSharesTheTextReportThroughTheChooser() {
        ProfileFragment fragment = open();
        fragment.requireView().findViewById(R.id.exportDataButton).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Exportar dados via...", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Relatório Stock SOS", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // Template for each product block: quantity with the unit's full name, location name or
        // "Local desconhecido", and the expiry as dd/MM/yyyy, each block followed by a blank line.
        String item = "  Código: C-%s\n  Quantidade: 2.5 quilograma\n  Categoria: Outros\n  Local: %s\n  Validade: 15/06/2030\n\n";
        // Locations are expected with the default first and then Galpão; products in the order
        // they were added.
        String expected = "=== RELATÓRIO STOCK SOS ===\nData: DATE\nUsuário: Perfil" + accounts + "\nEmail: " + email + "\n\n"
                + "=== ESTATÍSTICAS ===\nTotal de produtos: 3\nTotal de locais: 2\n\n"
                + "=== LOCAIS ===\n- Depósito Principal (ID: deposito-principal)\n- Galpão (ID: galpao)\n\n"
                + "=== PRODUTOS ===\n- Item p1\n" + String.format(item, "p1", "Galpão")
                + "- Item p2\n" + String.format(item, "p2", "Depósito Principal")
                + "- Item p3\n" + String.format(item, "p3", "Local desconhecido");
        // The report's date is the current time, so it is replaced with DATE before the whole text
        // is compared.
        assertEquals(expected, send.getStringExtra(Intent.EXTRA_TEXT).replaceFirst("Data: \\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d", "Data: DATE"));
    }

    @Test
    public void settingsResetPasswordShowAboutAndClearLocalData() {
        ProfileFragment fragment = open();
        View settings = fragment.requireView().findViewById(R.id.settingsButton);

        choose(settings, 0);
        assertEquals("Email de recuperação enviado para " + email, ShadowToast.getTextOfLatestToast());

        choose(settings, 1);
        List<String> about = texts(dialog().getWindow().getDecorView(), new ArrayList<>());
        assertTrue(about.contains("Sobre o App"));
        assertTrue(about.toString().contains("Stock SOS v1.0.0-beta"));
        press(DialogInterface.BUTTON_POSITIVE);

        choose(settings, 2);
        assertTrue(texts(dialog().getWindow().getDecorView(), new ArrayList<>()).contains("Limpar Dados"));
        // Cancelling the confirmation leaves all three products in place.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(3, ProductManager.products.size());

        choose(settings, 2);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Dados locais limpos com sucesso", ShadowToast.getTextOfLatestToast());
        assertEquals("0", fragment.txtTotalProdutos.getText().toString());
        assertEquals("0", fragment.txtTotalLocais.getText().toString());
        assertTrue(ProductManager.products.isEmpty());
        // After clearing, only the default location remains in memory.
        assertEquals(1, LocalManager.locals.size());
        assertEquals("deposito-principal", LocalManager.locals.get(0).identifier);
        // Nothing comes back from storage on the next visit: only the recreated default location.
        fragment = tab();
        assertEquals("0", fragment.txtTotalProdutos.getText().toString());
        assertEquals("1", fragment.txtTotalLocais.getText().toString());
    }

    @Test
    public void logoutSignsOutAfterConfirmationOnly() {
        ProfileFragment fragment = open();
        View logout = fragment.requireView().findViewById(R.id.logoutButton);
        logout.performClick();
        // Cancelling keeps the same user signed in and the activity open.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(email, FirebaseAuth.getInstance().getCurrentUser().getEmail());
        assertFalse(main.isFinishing());

        // Stores an avatar path so that its removal on logout can be observed.
        userPrefs.edit().putString("avatar_path", "content://picked").apply();
        logout.performClick();
        assertTrue(texts(dialog().getWindow().getDecorView(), new ArrayList<>()).contains("Tem certeza que deseja sair da sua conta?"));
        press(DialogInterface.BUTTON_POSITIVE);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals("Logout realizado com sucesso", ShadowToast.getTextOfLatestToast());
        assertFalse(userPrefs.contains("user_name"));
        assertFalse(userPrefs.contains("avatar_path"));
        assertSentToLogin();
        // The next account derives its own name from its e-mail.
        TextView nextName = open().txtNomeUsuario;
        assertEquals("Perfil" + accounts, nextName.getText().toString());
    }
}
