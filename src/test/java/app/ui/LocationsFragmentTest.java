/*
 * Robolectric tests for the locations tab of MainActivity. The @Before method stores Galpão
 * through LocalManager and adds four products through ProductManager. open() signs in a new
 * account and selects the locations item. Generic helpers collect views of a given class in tree
 * order, pick a location card by its second text, and press dialog buttons found by their label.
 * The tests then check the toasts, the preference keys and the lists reloaded from storage.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import app.inventory.Category;
import app.inventory.LocalType;
import app.inventory.Location;
import app.inventory.MeasureUnit;
import app.inventory.Product;
import app.location.data.LocalManager;
import app.location.data.ProductManager;

import com.caltevan.caltevan.MainActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.card.MaterialCardView;
import com.google.firebase.auth.FirebaseAuth;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LocationsFragmentTest {

    /**
     * Static counter that gives each open() call a new sign-up address.
     */
    private static int accounts;
    private Context context;

    /**
     * Stored: the external location "Galpão" with two products, one product in the default location
     * and one in a location that no longer exists. The default location itself is not stored.
     */
    @Before
    public void seed() {
        // Clears static manager lists and the session first, so nothing from another test leaks
        // into the seed.
        reset();
        context = RuntimeEnvironment.getApplication();
        // Sets the static preferences handle before store() calls saveLocals.
        LocalManager.prefs = context.getSharedPreferences("stock_sos_locais_prefs", Context.MODE_PRIVATE);
        store(new Location("galpao", "Galpão", LocalType.EXTERNO, "Fundos", false, 32));
        ProductManager.loadProducts(context);
        // p1 and p2 go to Galpão, p3 to the default location and p4 to "antigo", which is never
        // stored. All four share one category and one expiry date.
        for (String[] p : new String[][] {{"p1", "galpao"}, {"p2", "galpao"}, {"p3", "deposito-principal"}, {"p4", "antigo"}}) {
            ProductManager.addProduct(new Product(p[0], "C-" + p[0], "Item " + p[0], 1.0, new MeasureUnit("kg", "quilograma"),
                    new Date(1000L), new Category("outros", "Outros"), p[1], "", new Date(2000L), new Date(3000L)));
        }
    }

    @After
    public void reset() {
        FirebaseAuth.getInstance().signOut();
        LocalManager.locals.clear();
        ProductManager.products.clear();
    }

    private static void store(Location location) {
        // Appends to the static list and then saves the whole list.
        LocalManager.locals.add(location);
        LocalManager.saveLocals();
    }

    /** Signs in as a user and opens the locations tab of MainActivity. */
    private static LocationsFragment open() {
        String email = "locais" + (++accounts) + "@mail.example";
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret1");
        FirebaseAuth.getInstance().signOut();
        FirebaseAuth.getInstance().signInWithEmailAndPassword(email, "secret1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.nav_locais);
        idle();
        return (LocationsFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends View> List<T> find(View view, Class<T> type, List<T> out) {
        // isInstance also matches subclasses, so asking for Button also finds button subclasses.
        // Because Button extends TextView, button labels also appear in texts().
        if (type.isInstance(view)) {
            out.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), type, out);
            }
        }
        return out;
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        for (TextView text : find(view, TextView.class, new ArrayList<>())) {
            texts.add(text.getText().toString());
        }
        return texts;
    }

    private static List<MaterialCardView> cards(LocationsFragment fragment) {
        return find(fragment.containerLocais, MaterialCardView.class, new ArrayList<>());
    }

    private static View card(LocationsFragment fragment, String name) {
        for (MaterialCardView card : cards(fragment)) {
            // Index 0 of a card's texts is the icon and index 1 is the name. Returns null when no
            // card matches, which the removal test relies on.
            if (texts(card).get(1).equals(name)) {
                return card;
            }
        }
        return null;
    }

    private static Button button(View view, String text) {
        for (Button button : find(view, Button.class, new ArrayList<>())) {
            if (button.getText().toString().equals(text)) {
                return button;
            }
        }
        // Null when absent, so tests can assert that a label is missing.
        return null;
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static List<EditText> fields(AlertDialog dialog) {
        return find(dialog.getWindow().getDecorView(), EditText.class, new ArrayList<>());
    }

    private static void click(AlertDialog dialog, String text) {
        // Searches the dialog's decor view, so it finds both the dialog's own buttons and buttons
        // inside its custom layout.
        button(dialog.getWindow().getDecorView(), text).performClick();
        idle();
    }

    @Test
    public void listShowsEachLocationCardAndTheTotals() {
        LocationsFragment fragment = open();

        // The default location is recreated when none is stored; the total counts every product.
        assertEquals("Total: 2 locais • 4 produtos armazenados", fragment.txtEstatisticasLocais.getText().toString());
        assertEquals(View.GONE, fragment.layoutMensagemVazia.getVisibility());
        List<MaterialCardView> cards = cards(fragment);
        assertEquals(2, cards.size());
        // Galpão is not the default location, so its type label ends in a space with no tag after
        // it.
        assertEquals(Arrays.asList("🏭", "Galpão", "EXTERNO ", "2 produtos armazenados", "Fundos", "EDITAR", "REMOVER"),
                texts(cards.get(0)));
        assertEquals(Arrays.asList("🏢", "Depósito Principal", "INTERNO • PADRÃO", "1 produto armazenados", "PADRÃO",
                "Local de estoque padrão criado automaticamente", "EDITAR", "NÃO REMOVÍVEL"), texts(cards.get(1)));
        // A count of 2 in preferences shows that the recreated default location was saved as well.
        assertEquals(2, LocalManager.prefs.getInt("local_count", 0));
    }

    @Test
    public void addCreatesAndSavesALocationOfTheChosenType() {
        LocationsFragment fragment = open();
        fragment.btnAdicionarLocal.performClick();
        AlertDialog dialog = dialog();
        List<EditText> fields = fields(dialog);
        Spinner type = find(dialog.getWindow().getDecorView(), Spinner.class, new ArrayList<>()).get(0);
        assertEquals("INTERNO", type.getSelectedItem().toString());
        assertEquals("EXTERNO", type.getAdapter().getItem(1).toString());

        // A name made only of spaces is rejected. The dialog stays open and the stored count does
        // not change.
        fields.get(0).setText("   ");
        click(dialog, "CRIAR");
        assertEquals("Nome do local é obrigatório", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(2, LocalManager.prefs.getInt("local_count", 0));

        // Surrounding spaces are trimmed: " Garagem " is saved as "Garagem" and "Subsolo " as
        // "Subsolo". Spinner index 1 selects EXTERNO.
        fields.get(0).setText(" Garagem ");
        fields.get(1).setText("Subsolo ");
        type.setSelection(1);
        click(dialog, "CRIAR");
        assertEquals("Local 'Garagem' criado com sucesso!", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("🏭", "Garagem", "EXTERNO ", "0 produtos armazenados", "Subsolo", "EDITAR", "REMOVER"),
                texts(cards(fragment).get(2)));
        LocalManager.loadLocals(context);
        Location added = LocalManager.locals.get(2);
        assertEquals("Garagem", added.name);
        assertEquals("Subsolo", added.description);
        assertSame(LocalType.EXTERNO, added.type);
        assertFalse(added.isDefault);
        // A new location gets a generated 36-character identifier, unlike the short ids used in
        // the seed.
        assertEquals(36, added.identifier.length());
    }

    @Test
    public void editSavesNameAndDescriptionInPlace() {
        LocationsFragment fragment = open();
        Location before = LocalManager.locals.get(1);
        button(card(fragment, "Depósito Principal"), "EDITAR").performClick();
        AlertDialog dialog = dialog();
        List<EditText> fields = fields(dialog);
        assertEquals("Depósito Principal", fields.get(0).getText().toString());
        assertEquals("Local de estoque padrão criado automaticamente", fields.get(1).getText().toString());

        fields.get(0).setText("");
        click(dialog, "SALVAR");
        assertEquals("Nome do local é obrigatório", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // A failed save leaves the very same Location object at index 1.
        assertSame(before, LocalManager.locals.get(1));

        fields.get(0).setText("Depósito Central ");
        fields.get(1).setText("");
        click(dialog, "SALVAR");
        assertEquals("Local 'Depósito Central' atualizado com sucesso!", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        Location after = LocalManager.locals.get(1);
        // Saving keeps the identifier and the default flag, trims the name and accepts an empty
        // description.
        assertEquals(Arrays.asList("deposito-principal", "Depósito Central", "", true),
                Arrays.asList(after.identifier, after.name, after.description, after.isDefault));
        assertSame(before.type, after.type);
        assertSame(before.dataCriacao, after.dataCriacao);
        // Preference keys are indexed by list position, so the location at index 1 is written
        // under "local_1_…".
        assertEquals("Depósito Central", LocalManager.prefs.getString("local_1_nome", null));
        // With an empty description, the card no longer shows a description line.
        assertEquals(Arrays.asList("🏢", "Depósito Central", "INTERNO • PADRÃO", "1 produto armazenados", "PADRÃO",
                "EDITAR", "NÃO REMOVÍVEL"), texts(card(fragment, "Depósito Central")));
    }

    @Test
    public void removeMovesProductsToTheDefaultLocation() {
        store(new Location("sala", "Sala", LocalType.INTERNO, "", false, 32));
        LocationsFragment fragment = open();
        // The default location's card has a disabled button with no listener in place of the
        // remove button.
        Button fixed = button(card(fragment, "Depósito Principal"), "NÃO REMOVÍVEL");
        assertFalse(fixed.isEnabled());
        assertFalse(fixed.hasOnClickListeners());
        assertNull(button(card(fragment, "Depósito Principal"), "REMOVER"));

        // An empty location is named in the question; cancelling keeps it.
        button(card(fragment, "Sala"), "REMOVER").performClick();
        AlertDialog confirm = dialog();
        // An empty location gets the short question; a location with products gets a count and a
        // note that its products will be moved.
        assertEquals("Tem certeza que deseja remover o local 'Sala'?\n\nEsta ação não pode ser desfeita.",
                shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(3, cards(fragment).size());

        button(card(fragment, "Galpão"), "REMOVER").performClick();
        confirm = dialog();
        assertEquals("Este local possui 2 produtos.\n\nTem certeza que deseja removê-lo?\n\n"
                + "Os produtos serão movidos para o Depósito Principal.", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Local 'Galpão' removido com sucesso!", ShadowToast.getTextOfLatestToast());
        assertNull(card(fragment, "Galpão"));
        // The default location now holds its own product plus Galpão's 2, which gives 3.
        assertEquals("3 produtos armazenados", texts(card(fragment, "Depósito Principal")).get(3));
        // Galpão is gone and Sala remains, so there are still 2 locations. The total stays at 4
        // products because p4 is still counted.
        assertEquals("Total: 2 locais • 4 produtos armazenados", fragment.txtEstatisticasLocais.getText().toString());
        ProductManager.loadProducts(context);
        // Reloading from storage confirms that the move and the removal were both persisted.
        assertEquals(3, ProductManager.getProductsByLocal("deposito-principal").size());
        assertEquals(0, ProductManager.getProductsByLocal("galpao").size());
        LocalManager.loadLocals(context);
        assertEquals(2, LocalManager.locals.size());
    }
}
