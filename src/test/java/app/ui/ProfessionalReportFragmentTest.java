/*
 * Robolectric tests for the reports tab, reached by signing in through the Login screen and
 * selecting the reports item in MainActivity's bottom navigation. setUp loads the default
 * location, adds Depósito Norte and loads products; the products themselves are stored per test
 * with expiry offsets in days. ShadowPdfDocument replaces the native PDF calls. Its startPage
 * records each page's legacy Canvas, so drawn() can read back the texts in draw order, and writing
 * puts a short ASCII marker carrying the page count into the file. The tests check statistics, the
 * deposit picker, PDF files and pages, and the plain-text share intent.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Application;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.caltevan.caltevan.Login;
import com.caltevan.caltevan.MainActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.inventory.Category;
import app.inventory.LocalType;
import app.inventory.Location;
import app.inventory.MeasureUnit;
import app.inventory.Product;
import app.location.data.LocalManager;
import app.location.data.ProductManager;

/**
 * The reports tab as a user reaches it: signed in, MainActivity, "Relatórios" tab, with stored
 * deposits and products. PdfDocument draws and writes natively; ShadowPdfDocument below keeps the
 * drawing on Robolectric's legacy Canvas (which records the texts) and writes a marker file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProfessionalReportFragmentTest.ShadowPdfDocument.class)
public class ProfessionalReportFragmentTest {

    /**
     * Milliseconds in a day: 24 × 60 × 60 × 1000 = 86400000.
     */
    private static final long DAY = 86400000L;
    private static final String NORTE = "Depósito Norte";
    /**
     * Products in the order store() added them; tests index it to build expected report lines.
     */
    private final List<Product> stored = new ArrayList<>();
    private MainActivity main;

    /** PdfDocument without its native Skia document: canvases are legacy ones, kept per page. */
    @Implements(PdfDocument.class)
    public static class ShadowPdfDocument {
        /**
         * Static because the tests reach the shadow only through the class; setUp clears it so
         * each test sees only its own pages.
         */
        static final List<Canvas> pages = new ArrayList<>();
        @RealObject PdfDocument real;

        /**
         * Any nonzero handle will do, since no native document exists and the handle is never used
         * natively.
         */
        @Implementation
        protected long nativeCreateDocument() {
            return 1;
        }

        /**
         * In place of a PDF page, returns a raster canvas handle from Canvas's own init with a
         * zero bitmap, so the page's canvas is an ordinary legacy one.
         */
        @Implementation
        protected static long nativeStartPage(long doc, int w, int h, int l, int t, int r, int b) {
            return ReflectionHelpers.callStaticMethod(Canvas.class, "nInitRaster",
                    ReflectionHelpers.ClassParameter.from(long.class, 0L));
        }

        @Implementation
        protected PdfDocument.Page startPage(PdfDocument.PageInfo info) {
            PdfDocument.Page page = reflector(DocumentReflector.class, real).startPage(info);
            pages.add(page.getCanvas());
            return page;
        }

        /**
         * Ignores the chunk buffer and writes only "%PDF-1.4 pages=" followed by the number of
         * pages the document holds; the tests read this back from the file.
         */
        @Implementation
        protected void nativeWriteTo(long doc, OutputStream out, byte[] chunk) throws IOException {
            out.write(("%PDF-1.4 pages=" + real.getPages().size()).getBytes(StandardCharsets.US_ASCII));
        }
    }

    @ForType(PdfDocument.class)
    interface DocumentReflector {
        @Direct
        PdfDocument.Page startPage(PdfDocument.PageInfo info);
    }

    /**
     * Signs out first so no user carries over from an earlier test.
     */
    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        FirebaseAuth.getInstance().signOut();
        ShadowPdfDocument.pages.clear();
        LocalManager.loadLocals(app); // creates "Depósito Principal" (deposito-principal)
        // Appended after the default location, which is why pickNorte selects list position 1.
        LocalManager.locals.add(new Location("dep-norte", NORTE, LocalType.EXTERNO, "", false, 32));
        LocalManager.saveLocals();
        ProductManager.loadProducts(app);
    }

    @After
    public void tearDown() {
        FirebaseAuth.getInstance().signOut();
        ProductManager.products.clear();
        LocalManager.locals.clear();
        // FileProvider caches its roots per authority in a static map; each test has its own files dir.
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    /**
     * With 60 days as the "a vencer" window: 100 days is neither expired nor due soon, -2 is
     * expired, and 10 and 45 are due soon. That gives 4 products, 1 expired and 2 due overall;
     * Principal has 3, 1 and 1; Norte has 1, 0 and 1.
     */
    private void storeProducts() {
        store("AG01", "Água mineral", "agua", "Água", "litro", 100, "deposito-principal");
        store("AR01", "Arroz", "alim", "Alimentos", "kg", -2, "deposito-principal");
        store("AG02", "Água de coco", "agua", "Água", "garrafa", 10, "deposito-principal");
        store("FJ01", "Feijão", "alim", "Alimentos", "kg", 45, "dep-norte");
    }

    /**
     * The id is the lower-cased code, the quantity is 2.0, and the unit uses its name as its
     * identifier too.
     */
    private Product store(String code, String description, String catId, String catName, String unit,
            int days, String location) {
        Date now = new Date();
        // The extra hour (DAY / 24) keeps the expiry off an exact day boundary: -2 days becomes 47
        // hours ago, and 10 days becomes 10 days and 1 hour ahead.
        Product product = new Product(code.toLowerCase(), code, description, 2.0, new MeasureUnit(unit, unit),
                new Date(now.getTime() + days * DAY + DAY / 24), new Category(catId, catName), location, null, now, now);
        ProductManager.addProduct(product);
        stored.add(product);
        return product;
    }

    private void openReports() {
        // Creates the account, then signs out, so Login starts with nobody signed in; the creation
        // result is not awaited.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("relatorios@mail.example", "senha123");
        FirebaseAuth.getInstance().signOut();
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((TextView) login.findViewById(R.id.edtEmail)).setText("relatorios@mail.example");
        ((TextView) login.findViewById(R.id.edtSenha)).setText("senha123");
        // The idle that follows lets sign-in finish and Login start MainActivity.
        login.findViewById(R.id.btnEntrar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // MainActivity is built from the intent Login actually started, not from a fresh one.
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.nav_relatorios);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Unticks "Todos" and picks the deposit from the drop-down as the keyboard would. */
    private void pickNorte() {
        click(R.id.chkTodosDepositos);
        AutoCompleteTextView picker = main.findViewById(R.id.spnDepositoSelecionado);
        // The popup must be showing for setListSelection and performCompletion to act on it.
        picker.showDropDown();
        shadowOf(Looper.getMainLooper()).idle();
        picker.setListSelection(1);
        // Commits the highlighted entry as the keyboard's enter would, setting the text and firing
        // the item listener.
        picker.performCompletion();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the legacy canvas's recorded drawText calls in the order they were drawn.
     */
    private static List<String> drawn(Canvas canvas) {
        ShadowCanvas shadow = Shadow.extract(canvas);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
            texts.add(shadow.getDrawnTextEvent(i).text);
        }
        return texts;
    }

    /**
     * Rebuilds a product line as the PDF draws it; quantity is a double, so 2.0 prints as "2.0".
     */
    private static String line(Product p) {
        return p.code + " | " + p.description + " | " + p.quantity + " " + p.unit.name + " | "
                + new SimpleDateFormat("dd/MM/yyyy").format(p.expiryDate);
    }

    /**
     * Both shares go through a chooser; the real send intent travels inside it as EXTRA_INTENT.
     */
    private Intent sharedIntent(String chooserTitle) {
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(chooserTitle, chooser.getStringExtra(Intent.EXTRA_TITLE));
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /**
     * listFiles returns null if the folder cannot be listed, which one test allows for.
     */
    private File[] documents() {
        return main.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).listFiles();
    }

    @Test
    public void statisticsInfoLineAllBoxAndDepositPicker() {
        storeProducts();
        openReports();
        assertEquals("Total: 4 produtos • Locais: 2 depósitos", text(R.id.txtEstatisticasRelatorio));
        assertEquals("TODOS: 4 produtos • 1 vencidos • 2 a vencer • 2 depósitos", text(R.id.txtInfoDeposito));
        AutoCompleteTextView picker = main.findViewById(R.id.spnDepositoSelecionado);
        assertFalse(picker.isEnabled());
        assertEquals(0.5f, main.findViewById(R.id.layoutDepositoSelecionado).getAlpha(), 0f);

        pickNorte();
        assertTrue(picker.isEnabled());
        assertEquals(1f, main.findViewById(R.id.layoutDepositoSelecionado).getAlpha(), 0f);
        assertEquals(NORTE, picker.getText().toString());
        assertEquals("1 produtos • 0 vencidos • 1 a vencer", text(R.id.txtInfoDeposito));

        click(R.id.chkTodosDepositos);
        assertFalse(picker.isEnabled());
        assertEquals("TODOS: 4 produtos • 1 vencidos • 2 a vencer • 2 depósitos", text(R.id.txtInfoDeposito));
        // Unticking once more shows the prompt rather than Norte's counts.
        click(R.id.chkTodosDepositos);
        assertEquals("Marque 'Todos' para relatório completo ou selecione um depósito específico",
                text(R.id.txtInfoDeposito));
    }

    @Test
    public void exportPdfOfAllDepositsWritesAndSharesIt() throws Exception {
        storeProducts();
        openReports();
        click(R.id.btnExportarPDF);

        File[] files = documents();
        assertEquals(1, files.length);
        File pdf = files[0];
        // A name built from "CalteVan_Inventario_Completo_" plus 8 date digits, an underscore and
        // 4 time digits.
        assertTrue(pdf.getName().matches("CalteVan_Inventario_Completo_\\d{8}_\\d{4}\\.pdf"));
        // The marker shows that the written document held two pages.
        assertEquals("%PDF-1.4 pages=2", new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.US_ASCII));
        assertEquals("PDF gerado: " + pdf.getName(), ShadowToast.getTextOfLatestToast());

        Intent send = sharedIntent("Compartilhar Relatório PDF");
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/pdf", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Shared as a FileProvider content URI under the "documents" root.
        assertEquals("content://com.caltevan.caltevan.fileprovider/documents/" + pdf.getName(), uri.toString());
        // The receiver needs this flag to read the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // The Norte block no longer fits below y = 445 on page 1, so it opens page 2 under a new header.
        assertEquals(2, ShadowPdfDocument.pages.size());
        String first = String.join("\n", drawn(ShadowPdfDocument.pages.get(0)));
        String second = String.join("\n", drawn(ShadowPdfDocument.pages.get(1)));
        String header = "CalteVan\nBe Ready. Stay Safe.\nRELATÓRIO COMPLETO DO INVENTÁRIO\nGerado em: ";
        String footer = "\nCalteVan • Be Ready. Stay Safe.\nPágina ";
        assertTrue(first, first.startsWith(header));
        assertTrue(first, first.endsWith("\nRESUMO EXECUTIVO\n• Total de produtos: 4\n• Depósitos incluídos: 2\n"
                + "• Produtos vencidos: 1\n• Produtos a vencer (60 dias): 2\n• Categorias diferentes: 2\n"
                + "DEPÓSITO: DEPÓSITO PRINCIPAL\nProdutos: 3 | Vencidos: 1 | A vencer: 1\n"
                + "• Água (2 produtos)\n" + line(stored.get(0)) + "\n" + line(stored.get(2)) + "\n"
                + "• Alimentos (1 produtos)\n" + line(stored.get(1)) + footer + "1"));
        assertTrue(second, second.startsWith(header));
        assertTrue(second, second.endsWith("\nDEPÓSITO: DEPÓSITO NORTE\nProdutos: 1 | Vencidos: 0 | A vencer: 1\n"
                + "• Alimentos (1 produtos)\n" + line(stored.get(3)) + footer + "2"));
    }

    @Test
    public void exportPdfOfOneDepositNamesItAndHoldsOnlyIt() {
        storeProducts();
        openReports();
        pickNorte();
        click(R.id.btnExportarPDF);

        File pdf = documents()[0];
        assertTrue(pdf.getName().matches("CalteVan_Depósito_Norte_\\d{8}_\\d{4}\\.pdf"));
        assertEquals("PDF gerado: " + pdf.getName(), ShadowToast.getTextOfLatestToast());
        assertEquals("application/pdf", sharedIntent("Compartilhar Relatório PDF").getType());
        List<String> page = drawn(ShadowPdfDocument.pages.get(0));
        // Index 2 is the title, after "CalteVan" and the tagline at the top of the header.
        assertEquals("RELATÓRIO DO INVENTÁRIO - DEPÓSITO NORTE", page.get(2));
        assertTrue(page.contains("• Total de produtos: 1"));
        assertTrue(page.contains("DEPÓSITO: DEPÓSITO NORTE"));
        assertFalse(page.contains("DEPÓSITO: DEPÓSITO PRINCIPAL"));
    }

    @Test
    public void fullPageIsClosedWithFooterAndReportGoesOnOnNextPage() throws Exception {
        // Fifteen products in one deposit, none expired or due, enough to overflow the first page.
        for (int i = 1; i <= 15; i++) {
            store(String.format("P%02d", i), "Item " + i, "agua", "Água", "litro", 100, "deposito-principal");
        }
        openReports();
        click(R.id.btnExportarPDF);

        assertEquals("%PDF-1.4 pages=2", new String(Files.readAllBytes(documents()[0].toPath()), StandardCharsets.US_ASCII));
        assertEquals(2, ShadowPdfDocument.pages.size());
        List<String> first = drawn(ShadowPdfDocument.pages.get(0));
        List<String> second = drawn(ShadowPdfDocument.pages.get(1));
        // 11 product lines fit below the summary; the 12th starts page 2 under a new header.
        assertEquals(line(stored.get(10)), first.get(first.size() - 3));
        assertEquals("Página 1", first.get(first.size() - 1));
        assertEquals("RELATÓRIO COMPLETO DO INVENTÁRIO", second.get(2));
        // The four header texts fill indices 0 to 3, so the 12th product is at index 4 and the
        // 15th at index 7.
        assertEquals(line(stored.get(11)), second.get(4));
        assertEquals(line(stored.get(14)), second.get(7));
        assertEquals("Página 2", second.get(second.size() - 1));
    }

    @Test
    public void neitherAllNorADepositOnlyAsksForOne() {
        storeProducts();
        openReports();
        click(R.id.chkTodosDepositos);
        for (int button : new int[]{R.id.btnExportarPDF, R.id.btnCompartilhar}) {
            ShadowToast.reset();
            click(button);
            assertEquals("Selecione 'Todos' ou escolha um depósito específico", ShadowToast.getTextOfLatestToast());
        }
        // Neither button may start a share or write a file, and no PDF page may be started.
        assertNull(shadowOf(main).getNextStartedActivity());
        File[] files = documents();
        assertTrue(files == null || files.length == 0);
        assertTrue(ShadowPdfDocument.pages.isEmpty());
    }

    @Test
    public void shareAsTextSendsTheTaggedReport() {
        storeProducts();
        openReports();
        click(R.id.btnCompartilhar);

        Intent send = sharedIntent("Compartilhar Relatório");
        assertEquals("text/plain", send.getType());
        assertEquals("Relatório de Inventário - Inventário Completo - CalteVan", send.getStringExtra(Intent.EXTRA_SUBJECT));
        String report = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(report, report.contains("INVENTÁRIO COMPLETO"));
        // A row of 50 "═" separates the summary heading from its counts.
        assertTrue(report, report.contains("📊 RESUMO EXECUTIVO\n" + "═".repeat(50) + "\n📦 Total de produtos: 4\n"
                + "🏢 Depósitos: 2\n🚨 Produtos vencidos: 1\n\u26a0\ufe0f Produtos a vencer: 2\n\n"
                + "🏢 DEPÓSITO: DEPÓSITO PRINCIPAL\n"));
        // Each category heading has a row of 40 "─" beneath it and lists code, quantity and unit
        // under each product.
        assertTrue(report, report.contains("\n\ud83c\udff7\ufe0f Água (2 produtos)\n" + "─".repeat(40)
                + "\n• Água mineral\n  Código: AG01 | Qtd: 2.0 litro\n"));
        // Due-soon and expired products are tagged in the text report.
        assertTrue(report, report.contains("\n• Água de coco [A VENCER]\n"));
        assertTrue(report, report.contains("\n• Arroz [VENCIDO]\n"));
        assertTrue(report, report.contains("🏢 DEPÓSITO: DEPÓSITO NORTE\n"));
        assertTrue(report, report.contains("\n• Feijão\n"));
        assertTrue(report, report.endsWith("📱 Relatório gerado pelo CalteVan\n🌐 Be Ready. Stay Safe.\n"));
    }

    @Test
    public void shareAsTextWithoutProductsSaysNoneFound() {
        // No products are stored, so the Norte report finds none and leaves out the summary.
        openReports();
        pickNorte();
        click(R.id.btnCompartilhar);

        Intent send = sharedIntent("Compartilhar Relatório");
        assertEquals("Relatório de Inventário - Depósito Norte - CalteVan", send.getStringExtra(Intent.EXTRA_SUBJECT));
        String report = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(report, report.contains("DEPÓSITO NORTE"));
        assertTrue(report, report.contains("❌ NENHUM PRODUTO ENCONTRADO\n"));
        assertFalse(report, report.contains("RESUMO EXECUTIVO"));
    }
}
