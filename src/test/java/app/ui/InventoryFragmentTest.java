/*
 * Robolectric tests for the inventory screen that MainActivity shows after sign-in. Each test
 * clears the static LocalManager and ProductManager lists and the Firebase session, then stores
 * the "galpao" location. It seeds products whose expiry is an offset from the current time, signs
 * in a new account, builds the activity and reads the drawn text views or the latest AlertDialog.
 * Helpers walk the view tree depth-first to find labels and click their ancestors. Every click is
 * followed by idling the main looper, so that posted work and dialogs are settled before the
 * assertions run.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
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
import com.google.firebase.auth.FirebaseAuth;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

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
public class InventoryFragmentTest {

    /**
     * Millisecond spans used for expiry offsets. Most seeds add one extra HOUR so that the offset
     * sits an hour clear of a whole-day boundary. For example, 10 * DAY + HOUR is still read as 10
     * days after the few milliseconds that pass before rendering.
     */
    private static final long DAY = 86400000L;
    private static final long HOUR = 3600000L;
    /**
     * Static counter, so every open() call in the run signs up under a new address.
     */
    private static int accounts;
    private Context context;
    private MainActivity main;

    @Before
    public void setUp() {
        // Clears any static state left by an earlier test before seeding, because the manager
        // lists are static and outlive a single test.
        reset();
        context = RuntimeEnvironment.getApplication();
        // Sets the static preferences handle before saveLocals, which runs two lines below.
        LocalManager.prefs = context.getSharedPreferences("stock_sos_locais_prefs", Context.MODE_PRIVATE);
        LocalManager.locals.add(new Location("galpao", "Galpão", LocalType.EXTERNO, "Fundos", false, 32));
        LocalManager.saveLocals();
        // Reloads the product list with the context, after the location has been saved.
        ProductManager.loadProducts(context);
    }

    @After
    public void reset() {
        // Signs out first, so the next open() starts without a session.
        FirebaseAuth.getInstance().signOut();
        LocalManager.locals.clear();
        ProductManager.products.clear();
    }

    /** Stores a product expiring {@code offset} ms from now. */
    private static void add(String id, String name, long offset, String category, String location, String image) {
        // Builds a product with code "C-" + id, quantity 2.0 kg and expiry at now + offset. The
        // category id is the lowercased name, so "Alimentos" gives id "alimentos". The creation
        // and update dates are fixed.
        ProductManager.addProduct(new Product(id, "C-" + id, name, 2.0, new MeasureUnit("kg", "kg"), new Date(System.currentTimeMillis() + offset),
                new Category(category.toLowerCase(Locale.ROOT), category), location, image, new Date(1000L), new Date(2000L)));
    }

    /** Galpão: Arroz expired 3 days ago, Feijão in 10 days, Dipirona in 5; the default location: Sabão (with image) in 100 days. */
    private static void seed() {
        add("p1", "Arroz", -3 * DAY - HOUR, "Alimentos", "galpao", null);
        add("p2", "Feijão", 10 * DAY + HOUR, "Alimentos", "galpao", null);
        add("p3", "Dipirona", 5 * DAY + HOUR, "Medicamentos", "galpao", null);
        add("p4", "Sabão", 100 * DAY + HOUR, "Higiene", "deposito-principal", "/nowhere/sabao.jpg");
        // The location "antigo" is never stored. This product is left out of the list but still
        // counts in the statistics, where the total is 5.
        add("p5", "Órfão", 100 * DAY, "Alimentos", "antigo", null);
    }

    /** Signs in and opens MainActivity, which shows the inventory tab. */
    private InventoryFragment open() {
        String email = "inv" + (++accounts) + "@mail.example";
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret1");
        FirebaseAuth.getInstance().signOut();
        // Creates the account, signs out, then signs back in, so that a signed-in user exists when
        // the activity is built on the next line.
        FirebaseAuth.getInstance().signInWithEmailAndPassword(email, "secret1");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // Idling first lets the startup fragment transaction commit; only then does
        // findFragmentById return the inventory fragment.
        return (InventoryFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Pre-order traversal: a parent is added before its children, so the list follows layout
     * order. The indexOf comparisons in the tests depend on that order.
     */
    private static List<TextView> find(View view, List<TextView> out) {
        if (view instanceof TextView) {
            out.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        for (TextView text : find(view, new ArrayList<>())) {
            texts.add(text.getText().toString());
        }
        return texts;
    }

    private static TextView text(View root, String text) {
        for (TextView view : find(root, new ArrayList<>())) {
            if (view.getText().toString().equals(text)) {
                return view;
            }
        }
        // The failure message lists every text found, which makes a missing or renamed label easy
        // to spot.
        throw new AssertionError("no view reads " + text + " in " + texts(root));
    }

    /** Clicks the ancestor {@code up} levels above the text view reading {@code label}. */
    private static void click(View root, String label, int up) {
        // up counts getParent steps from the matching text view. With 0 the label itself is
        // clicked (the expand-all button), with 2 a location or category header, and with 3 a
        // product row.
        View view = text(root, label);
        for (int i = 0; i < up; i++) {
            view = (View) view.getParent();
        }
        // performClick returns true only when a click listener ran, so clicking an ancestor that
        // has no handler fails here.
        assertTrue(view.performClick());
        idle();
    }

    /** The clickable alert mark ("✗" or "▲") of a location header. */
    private static void clickMark(View root, String mark) {
        for (TextView view : find(root, new ArrayList<>())) {
            // Requires a listener because several views may read exactly the same mark. The first
            // clickable match in tree order wins, which is the first location card's mark (Galpão
            // in the seeded data).
            if (view.getText().toString().equals(mark) && view.hasOnClickListeners()) {
                view.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no mark " + mark);
    }

    /** The REMOVER button in the footer of a product row. */
    private static View removeButton(InventoryFragment fragment, String name) {
        // Three parent steps lead from the name label to the row. The row's second child holds a
        // footer at index 1, and the last view of that footer is the remove button. This depends
        // on the exact row layout.
        ViewGroup row = (ViewGroup) text(fragment.productsContainer, name).getParent().getParent().getParent();
        ViewGroup actions = (ViewGroup) ((ViewGroup) row.getChildAt(1)).getChildAt(1);
        return actions.getChildAt(actions.getChildCount() - 1);
    }

    private static String message(Dialog dialog) {
        return shadowOf((AlertDialog) dialog).getMessage().toString();
    }

    private static String day(long offset) {
        // Recomputes "now" and formats it with the default locale, matching the dates the fragment
        // prints for the same offset.
        return new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date(System.currentTimeMillis() + offset));
    }

    @Test
    public void listGroupsByLocationWithCountsAndMarks() {
        seed();
        InventoryFragment fragment = open();
        List<String> list = texts(fragment.productsContainer);

        // Location cards in first-seen order; the product of a removed location is not drawn.
        assertTrue(list.indexOf("GALPÃO") < list.indexOf("DEPÓSITO PRINCIPAL"));
        // Órfão's location is not stored, so no card for it is drawn.
        assertFalse(list.toString().contains("Órfão"));
        // Galpão holds Arroz, Feijão and Dipirona. Arroz (-3 days) is expired. Feijão (10 days)
        // and Dipirona (5 days) fall inside the 60-day window, which gives 2 products to expire.
        assertTrue(list.contains("■ 3 produtos • ✗ 1 vencido • ▲ 2 a vencer"));
        // The default location appears with Sabão even though the seed stores only "galpao".
        assertTrue(list.contains("■ 1 produto"));
        assertTrue(list.contains("✗ PRODUTOS VENCIDOS"));
        assertTrue(list.contains("• Arroz - Vencido há 3 dias"));
        assertTrue(list.contains("▲ PRODUTOS A VENCER (60 DIAS)"));
        assertTrue(list.contains("• Feijão - Vence em 10 dias"));
        // Collapsed: no category cards yet.
        assertFalse(list.contains("Alimentos"));
        // The empty message is hidden whenever at least one product is drawn.
        assertEquals(View.GONE, fragment.emptyMessageLayout.getVisibility());
    }

    @Test
    public void emptyInventoryShowsTheMessage() {
        InventoryFragment fragment = open();

        assertEquals(View.VISIBLE, fragment.emptyMessageLayout.getVisibility());
        assertEquals(View.GONE, fragment.productsContainer.getVisibility());
        assertEquals(View.GONE, fragment.expandAllButton.getVisibility());
    }

    @Test
    public void dayBandsAndTheOneToSixtyDayWindow() {
        // Six products in one location and one category, each placed at a day-band edge.
        add("a", "Hoje", 12 * HOUR, "Água", "galpao", null);
        add("b", "Amanhã", 30 * HOUR, "Água", "galpao", null);
        add("c", "Semana", 8 * DAY + HOUR, "Água", "galpao", null);
        add("d", "Sessenta", 60 * DAY + HOUR, "Água", "galpao", null);
        add("e", "Sessenta e um", 61 * DAY + HOUR, "Água", "galpao", null);
        add("f", "Passou", -2 * HOUR, "Água", "galpao", null);
        InventoryFragment fragment = open();
        click(fragment.expandAllButton, "Abrir Tudo", 0);
        List<String> list = texts(fragment.productsContainer);

        // 0 days is in neither list; 1 and 60 are expiring; 61 is not; 2 hours past is expired.
        assertTrue(list.contains("■ 6 produtos • ✗ 1 vencido • ▲ 3 a vencer"));
        assertTrue(list.contains("• Passou - Vencido há 0 dias"));
        assertTrue(list.contains("▲ VENCE HOJE (" + day(12 * HOUR) + ")"));
        // Passou is counted as expired in the header yet shows the "today" band inside the
        // category card.
        assertTrue(list.contains("▲ VENCE HOJE (" + day(-2 * HOUR) + ")"));
        assertTrue(list.contains("▲ Vence em 1 dias (" + day(30 * HOUR) + ")"));
        // The band mark changes with distance: ▲ at 1 day, ◗ at 8 days and ✓ at 60 and 61 days.
        assertTrue(list.contains("◗ Vence em 8 dias (" + day(8 * DAY + HOUR) + ")"));
        assertTrue(list.contains("✓ Válido por 60 dias (" + day(60 * DAY + HOUR) + ")"));
        assertTrue(list.contains("✓ Válido por 61 dias (" + day(61 * DAY + HOUR) + ")"));
        // One category card with its icon and count.
        assertTrue(list.contains("◉") && list.contains("6 produtos"));
    }

    @Test
    public void expandAndCollapseLocationsCategoriesAndAll() {
        seed();
        InventoryFragment fragment = open();

        // Two parent steps from the name reach the clickable location header.
        click(fragment.productsContainer, "GALPÃO", 2);
        List<String> list = texts(fragment.productsContainer);
        assertTrue(list.contains("FECHAR"));
        // The category cards show Alimentos with 2 products (Arroz, Feijão) and Medicamentos with
        // 1.
        assertTrue(list.contains("2 produtos") && list.contains("1 produto"));
        assertTrue(list.contains("Medicamentos"));
        assertFalse(list.contains("Arroz"));

        click(fragment.productsContainer, "Alimentos", 2);
        list = texts(fragment.productsContainer);
        assertTrue(list.contains("Arroz") && list.contains("Feijão"));
        assertFalse(list.contains("Dipirona"));

        // Collapsing the location also closes its categories.
        click(fragment.productsContainer, "GALPÃO", 2);
        assertFalse(texts(fragment.productsContainer).contains("Alimentos"));
        assertTrue(fragment.expandedCategories.isEmpty());
        click(fragment.productsContainer, "GALPÃO", 2);
        assertFalse(texts(fragment.productsContainer).contains("Arroz"));

        // The expand-all button opens every location and category and switches its own label;
        // clicking again reverses both.
        click(fragment.expandAllButton, "Abrir Tudo", 0);
        list = texts(fragment.productsContainer);
        assertEquals("Fechar Tudo", fragment.expandAllButton.getText().toString());
        assertTrue(list.contains("Arroz") && list.contains("Dipirona") && list.contains("Sabão"));

        click(fragment.expandAllButton, "Fechar Tudo", 0);
        assertEquals("Abrir Tudo", fragment.expandAllButton.getText().toString());
        assertFalse(texts(fragment.productsContainer).contains("Alimentos"));
    }

    @Test
    public void longPressShowsStatistics() {
        seed();
        InventoryFragment fragment = open();
        assertTrue(fragment.expandAllButton.performLongClick());
        String stats = message(ShadowDialog.getLatestDialog());

        // The total includes Órfão. The 3 active locations match the distinct location ids on
        // products (galpao, deposito-principal, antigo), while only 2 locations are stored.
        assertTrue(stats, stats.contains("PRODUTOS TOTAIS: 5\n"));
        assertTrue(stats.contains("LOCAIS ATIVOS: 3\n"));
        assertTrue(stats.contains("CATEGORIAS: 3\n"));
        // Only Sabão has an image. The urgent count of 1 is Dipirona at 5 days; Feijão at 10 days
        // falls outside the 7-day window.
        assertTrue(stats.contains("COM IMAGEM: 1\n"));
        assertTrue(stats.contains("Vencidos: 1\n"));
        assertTrue(stats.contains("A vencer (60d): 2\n"));
        assertTrue(stats.contains("Urgentes (7d): 1\n"));
        assertTrue(stats.contains("Modo: NORMAL"));
    }

    @Test
    public void alertsListProductsAndOpenTheLocation() {
        seed();
        InventoryFragment fragment = open();

        // The first clickable ✗ belongs to Galpão, the only location with an expired product.
        clickMark(fragment.productsContainer, "✗");
        String expired = message(ShadowDialog.getLatestDialog());
        assertTrue(expired, expired.contains("Local: Galpão") && expired.contains("Total: 1 produtos vencidos"));
        assertTrue(expired.contains("✗ Arroz") && expired.contains("Venceu há 3 dias (" + day(-3 * DAY - HOUR) + ")"));

        clickMark(fragment.productsContainer, "▲");
        AlertDialog expiring = (AlertDialog) ShadowDialog.getLatestDialog();
        String text = message(expiring);
        // Sorted by date: Dipirona (5 days) before Feijão (10 days), though stored after it.
        assertTrue(text, text.contains("Total: 2 produtos a vencer") && text.contains("Vence em 5 dias (" + day(5 * DAY + HOUR) + ")"));
        assertTrue(text.indexOf("URGENTE Dipirona") > 0 && text.indexOf("URGENTE Dipirona") < text.indexOf("ATENÇÃO Feijão"));

        assertEquals("◉ VER NO INVENTÁRIO", expiring.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // The positive button of the expiring dialog adds the location to expandedLocations and
        // redraws the list, which makes its category cards visible.
        expiring.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(fragment.expandedLocations.contains("galpao"));
        assertTrue(texts(fragment.productsContainer).contains("Medicamentos"));
    }

    @Test
    public void productDetailsAndTheirButtons() {
        seed();
        InventoryFragment fragment = open();
        click(fragment.expandAllButton, "Abrir Tudo", 0);

        // Three parent steps from the product name reach the clickable row. Expand-all ran first
        // so that the row exists.
        click(fragment.productsContainer, "Feijão", 3);
        AlertDialog details = (AlertDialog) ShadowDialog.getLatestDialog();
        String text = message(details);
        assertTrue(text, text.contains("▣ Local: Galpão\n"));
        assertTrue(text.contains("◗ Data: " + day(10 * DAY + HOUR) + "\n▲ Status: ◗ Vence em 10 dias"));
        assertTrue(text.contains("◉ Imagem: Não cadastrada"));
        // Without an image, the detail dialog puts remove on the negative button and close on the
        // neutral one; its positive button opens the edit dialog.
        assertEquals("✗ REMOVER", details.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        assertEquals("✕ FECHAR", details.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
        details.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("EDITAR PRODUTO"));

        click(fragment.productsContainer, "Sabão", 3);
        details = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(message(details).contains("▣ Local: Depósito Principal\n"));
        assertTrue(message(details).contains("▲ Status: ✓ Válido por 100 dias"));
        // With an image, remove moves to the neutral button and the negative button opens an image
        // viewer. The viewer opens even though the stored path does not exist.
        assertEquals("✗ REMOVER", details.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
        details.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        Dialog viewer = ShadowDialog.getLatestDialog();
        assertNotSame(details, viewer);
        assertTrue(texts(viewer.getWindow().getDecorView()).contains("Sabão"));

        click(fragment.productsContainer, "Sabão", 3);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals("✗ Remover Produto", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
    }

    @Test
    public void removeAsksThenDeletesFromStorageAndList() {
        seed();
        InventoryFragment fragment = open();
        click(fragment.expandAllButton, "Abrir Tudo", 0);

        // Opens the confirmation; it names the product and its code.
        removeButton(fragment, "Feijão").performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(message(confirm).contains("■ Feijão\n# C-p2"));
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        // Cancelling leaves all 5 products in place.
        assertEquals(5, ProductManager.products.size());

        removeButton(fragment, "Feijão").performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("✓ Produto removido com sucesso!", ShadowToast.getTextOfLatestToast());
        // Reloads from storage, so the next assertions check the persisted deletion and not just
        // the in-memory list.
        ProductManager.loadProducts(context);
        assertEquals(4, ProductManager.products.size());
        assertFalse(ProductManager.products.toString().contains("Feijão"));
        List<String> list = texts(fragment.productsContainer);
        assertFalse(list.contains("Feijão"));
        // Galpão now holds Arroz (expired) and Dipirona (expiring), giving 2 products, 1 expired
        // and 1 to expire.
        assertTrue(list.contains("■ 2 produtos • ✗ 1 vencido • ▲ 1 a vencer"));
    }

    @Test
    public void addButtonSwitchesTheBottomNavigation() {
        InventoryFragment fragment = open();
        // The add button selects the locations item in the bottom navigation, which swaps the
        // fragment in fragment_container.
        fragment.addProductButton.performClick();
        idle();

        assertEquals(R.id.nav_locais, ((BottomNavigationView) main.findViewById(R.id.bottomNavigation)).getSelectedItemId());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof LocationsFragment);
    }
}
