/*
 * Exercises LocalManager and ProductManager against the two SharedPreferences files they store
 * into. Each record is kept as a count key plus indexed keys per field. The tests write such keys
 * by hand to check how loading skips or repairs bad records and how saving rewrites them. The
 * static in-memory lists are cleared along with the prefs, so nothing carries over between tests.
 */
package app.location.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import app.inventory.Category;
import app.inventory.LocalType;
import app.inventory.Location;
import app.inventory.MeasureUnit;
import app.inventory.Product;

import java.util.Arrays;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ManagersTest {

    private Context context;
    private SharedPreferences localPrefs;
    private SharedPreferences productPrefs;

    /**
     * Runs both before and after each test; commit() writes synchronously, so the next load sees
     * empty files.
     */
    @Before
    @After
    public void reset() {
        context = RuntimeEnvironment.getApplication();
        localPrefs = context.getSharedPreferences("stock_sos_locais_prefs", Context.MODE_PRIVATE);
        productPrefs = context.getSharedPreferences("stock_sos_prefs", Context.MODE_PRIVATE);
        localPrefs.edit().clear().commit();
        productPrefs.edit().clear().commit();
        // The managers' lists are static and outlive a test, so they are emptied alongside the
        // files.
        LocalManager.locals.clear();
        ProductManager.products.clear();
    }

    /**
     * Builds a product whose code, name and image path derive from the id; for example, id "a"
     * gives code "C-a" and image "/img/a.jpg".
     */
    private static Product product(String id, String local, double quantity) {
        return new Product(id, "C-" + id, "Item " + id, quantity, new MeasureUnit("kg", "quilograma"),
                new Date(1000L), new Category("papelaria", "Papelaria"), local, "/img/" + id + ".jpg",
                new Date(2000L), new Date(3000L));
    }

    @Test
    public void localsCreateOneDefaultAndRoundTrip() {
        // With no stored record, loading creates the default "deposito-principal" and saves it,
        // hence local_count 1.
        LocalManager.loadLocals(context);
        assertEquals(1, LocalManager.getLocals().size());
        Location def = LocalManager.getLocals().get(0);
        assertEquals("deposito-principal", def.identifier);
        assertTrue(def.isDefault);
        assertEquals(1, localPrefs.getInt("local_count", 0));

        // The location is added straight to the list and then saved, so the reload reads both
        // records from the prefs.
        LocalManager.locals.add(new Location("garagem", "Garagem", LocalType.EXTERNO, "fundos", false, 32));
        LocalManager.saveLocals();
        LocalManager.loadLocals(context);
        // a default is stored: no second one, no duplicates
        assertEquals(2, LocalManager.getLocals().size());
        Location garage = LocalManager.getLocals().get(1);
        assertEquals("Garagem", garage.name);
        assertEquals(LocalType.EXTERNO, garage.type);
        assertEquals("fundos", garage.description);
        assertFalse(garage.isDefault);
    }

    @Test
    public void localsLoadSkipsInvalidMapsUnknownTypeAndAddsMissingDefault() {
        // Record 0 lacks an id and record 2 lacks a name, so only record 1 is kept, and its
        // unknown type "LATERAL" falls back to INTERNO.
        localPrefs.edit().putInt("local_count", 3)
                .putString("local_0_nome", "Sem id")
                .putString("local_1_id", "sala").putString("local_1_nome", "Sala").putString("local_1_tipo", "LATERAL")
                .putString("local_2_id", "sem-nome")
                .commit();
        LocalManager.loadLocals(context);
        // no record is default: the default is appended and all saved
        assertEquals(2, LocalManager.locals.size());
        assertEquals(LocalType.INTERNO, LocalManager.locals.get(0).type);
        // Saving rewrites indices 0 and 1 only, and the stale local_2 keys are gone rather than
        // left behind.
        assertEquals(2, localPrefs.getInt("local_count", 0));
        assertEquals("sala", localPrefs.getString("local_0_id", null));
        assertEquals("deposito-principal", localPrefs.getString("local_1_id", null));
        assertNull(localPrefs.getString("local_2_id", null));
    }

    @Test
    public void productsRoundTripAndFilterByLocation() {
        ProductManager.loadProducts(context);
        Product a = product("a", "sala", 2.5);
        // Ten million, whose Double text is "1.0E7", checks that a large quantity reads back
        // equal.
        Product b = product("b", "garagem", 1.0E7);
        ProductManager.addProduct(a);
        ProductManager.addProduct(b);
        // Emptying only the list forces the next load to rebuild it from the prefs that addProduct
        // wrote.
        ProductManager.products.clear();

        ProductManager.loadProducts(context);
        assertEquals(Arrays.asList(a, b), ProductManager.getProducts());
        // Filtering matches the exact location id, so "sala" holds only a and "garagem" only b.
        assertEquals(Arrays.asList(b), ProductManager.getProductsByLocal("garagem"));
    }

    @Test
    public void productsLoadSkipsInvalidAndFallsBack() {
        // Records 0, 2 and 4 miss the id, the code and the description respectively, so they are
        // skipped. Record 1 has a quantity that does not parse, and record 3 gives its category by
        // name only and no unit at all.
        productPrefs.edit().putInt("produto_count", 5)
                .putString("produto_0_codigo", "X").putString("produto_0_descricao", "sem id")
                .putString("produto_1_id", "p1").putString("produto_1_codigo", "C1").putString("produto_1_descricao", "Um")
                .putString("produto_1_quantidade", "doze").putString("produto_1_unidade_nome", "kg")
                .putString("produto_2_id", "p2").putString("produto_2_descricao", "sem código")
                .putString("produto_3_id", "p3").putString("produto_3_codigo", "C3").putString("produto_3_descricao", "Três")
                .putString("produto_3_quantidade", "4.5").putString("produto_3_categoria_nome", "Água")
                .putString("produto_3_local", "sala")
                .putString("produto_4_id", "p4").putString("produto_4_codigo", "C4")
                .commit();
        ProductManager.loadProducts(context);
        assertEquals(2, ProductManager.products.size());
        Product one = ProductManager.products.get(0);
        Product three = ProductManager.products.get(1);
        // "doze" falls back to 0.0, while "4.5" parses.
        assertEquals(0.0, one.quantity, 0.0);
        assertEquals(4.5, three.quantity, 0.0);
        // A unit name alone fills both unit fields; no unit at all gives ("", "unidade").
        assertEquals(new MeasureUnit("kg", "kg"), one.unit);
        assertEquals(new MeasureUnit("", "unidade"), three.unit);
        // Likewise, a missing category becomes "Outros - Itens Diversos", and a bare category name
        // fills both fields.
        assertEquals(new Category("", "Outros - Itens Diversos"), one.category);
        assertEquals(new Category("Água", "Água"), three.category);

        // Saving compacts the two survivors into indices 0 and 1, so p3 moves from index 3 to 1
        // and produto_3_id disappears.
        ProductManager.saveProducts();
        assertEquals(2, productPrefs.getInt("produto_count", 0));
        assertEquals("p3", productPrefs.getString("produto_1_id", null));
        assertNull(productPrefs.getString("produto_3_id", null));
    }

    @Test
    public void updateProductReplacesInPlaceOrIgnoresUnknownId() {
        ProductManager.loadProducts(context);
        ProductManager.addProduct(product("a", "sala", 1));
        ProductManager.addProduct(product("b", "sala", 2));
        // The mask leaves out 4 and 8, so "Novo" and 9 replace the description and quantity, and
        // "garagem" replaces the location; everything else stays as in product a.
        Product changed = Product.copy(ProductManager.products.get(0), "Novo", 9, null, null, null, "garagem", null, null, 2048 | 256 | 64 | 32 | 16);

        ProductManager.updateProduct(changed);
        // The same object sits at index 0 and b keeps index 1, so the update replaces in place and
        // saves at once.
        assertSame(changed, ProductManager.products.get(0));
        assertEquals("b", ProductManager.products.get(1).identifier);
        assertEquals("Novo", productPrefs.getString("produto_0_descricao", null));

        // An unknown id adds nothing and leaves the saved records as they were.
        ProductManager.updateProduct(product("z", "sala", 3));
        assertEquals(2, ProductManager.products.size());
        assertEquals(2, productPrefs.getInt("produto_count", 0));
        assertEquals("a", productPrefs.getString("produto_0_id", null));
    }
}
