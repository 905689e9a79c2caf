/*
 * Robolectric tests that drive the product form through MainActivity's bottom navigation, the way
 * a signed-in user reaches it. setUp signs a Firebase user in and clears the static product and
 * location lists and FileProvider's root cache. openForm builds the activity, selects the products
 * tab and idles the main looper so the fragment transaction runs before the form is looked up. The
 * type, click and text helpers act on the form's views by id, and click idles the looper after
 * each click. Image tests feed a generated 7x5 PNG either through a registered content URI or by
 * writing it to the form's FileProvider photo file. Expected dates are computed from the current
 * calendar when each assertion runs.
 */
package app.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import app.inventory.CategoryCatalog;
import app.inventory.LocalType;
import app.inventory.Location;
import app.inventory.Product;
import app.inventory.UnitCatalog;
import app.location.data.LocalManager;
import app.location.data.ProductManager;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

/** The product form as a signed-in user reaches it: MainActivity, then its "Cadastro" tab. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProductFormFragmentTest.FdImageDecoder.class)
public class ProductFormFragmentTest {
    /**
     * Robolectric's Java image decoder (no native graphics) reads streams but has nothing for the
     * file descriptor through which ImageView opens a file: URI on SDK 35: read it as a stream.
     */
    @Implements(value = ImageDecoder.class, isInAndroidSdk = false)
    public static class FdImageDecoder extends ShadowImageDecoder {
        /**
         * Stands in for the native descriptor-based decoder by wrapping the descriptor in a
         * FileInputStream and handing it to the stream-based decoder of the parent shadow; the
         * length and animated arguments are ignored.
         */
        @Implementation
        protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean animated, ImageDecoder.Source source) {
            return ImageDecoder_nCreateInputStream(new FileInputStream(fd), null, source);
        }
    }

    /**
     * Toast text shown by every rejected save; assertMarked checks it after each attempt.
     */
    private static final String FILL = "❌ Preencha todos os campos";
    /**
     * Set by openForm; form is replaced by the new fragment once a save reloads the tab.
     */
    private MainActivity main;
    private ProductFormFragment form;

    /**
     * Clears shared static state before any activity exists, so counts such as "Total: 0 produtos"
     * depend only on what the test itself stores.
     */
    @Before
    public void signIn() throws ReflectiveOperationException {
        // FileProvider keeps its roots in a static cache, while Robolectric gives every test a new
        // storage folder: forget the roots that an earlier test saw.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // sCache is reached through getDeclaredField and may not be public; setAccessible lets
        // get(null) read it, with null because the field is static.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // The managers keep their lists in static fields that outlive a test; without clearing,
        // products from an earlier test would show in this test's statistics.
        ProductManager.products.clear();
        LocalManager.locals.clear();
        // Creates the account and signs in with the same credentials; neither returned task is
        // awaited or checked here.
        FirebaseAuth auth = FirebaseAuth.getInstance();
        auth.createUserWithEmailAndPassword("form@mail.example", "form123");
        auth.signInWithEmailAndPassword("form@mail.example", "form123");
    }

    /**
     * Leaves the static lists empty and no user signed in, so the next test starts from the same
     * state as setUp.
     */
    @After
    public void signOut() {
        FirebaseAuth.getInstance().signOut();
        ProductManager.products.clear();
        LocalManager.locals.clear();
    }

    /**
     * setup() takes the activity through create, start and resume; selecting the products item
     * swaps in the form through a fragment transaction, which only runs once shownForm idles the
     * looper.
     */
    private void openForm() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.products);
        form = shownForm();
    }

    /**
     * The cast fails with ClassCastException if the container holds any other fragment, which is
     * what checks that the form is actually the one shown.
     */
    private ProductFormFragment shownForm() {
        shadowOf(Looper.getMainLooper()).idle();
        return (ProductFormFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * The unchecked cast lets callers assign straight to the view type they expect; a wrong type
     * fails at that assignment.
     */
    @SuppressWarnings("unchecked")
    private <T extends View> T view(int id) {
        return (T) form.requireView().findViewById(id);
    }

    /**
     * Idling after the click lets work posted by the handler run before the caller asserts:
     * dialogs, toasts, image loading and fragment changes.
     */
    private void click(int id) {
        view(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Works for every TextView subclass used here, including EditText and AutoCompleteTextView
     * fields.
     */
    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /**
     * On an AutoCompleteTextView, setText(value, false) changes the text without filtering, so no
     * suggestion drop-down opens; other fields take plain setText, which the description-keyword
     * test relies on for the category suggestion to follow.
     */
    private void type(int id, String value) {
        if (view(id) instanceof AutoCompleteTextView) {
            ((AutoCompleteTextView) view(id)).setText(value, false);
        } else {
            ((TextView) view(id)).setText(value);
        }
    }

    /**
     * Uses the same dd/MM/yyyy pattern as the expiry field, so text from the form and a computed
     * date compare as strings.
     */
    private static String day(Date date) {
        return new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(date);
    }

    /**
     * Adds amount units of the given Calendar field to today. Calendar.add clamps the day of the
     * month when the target month is shorter, so a one-month preset started on the 31st ends on
     * that month's last day.
     */
    private static String fromNow(int field, int amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(field, amount);
        return day(calendar.getTime());
    }

    @Test
    public void opensWithCodeStatisticsAndFilledDropdowns() {
        // A stored non-default location listed first: the default one is still the preset.
        LocalManager.loadLocals(RuntimeEnvironment.getApplication());
        // Inserted at index 0 so it is listed before the default location, while the preset must
        // still pick the default by name rather than by position.
        LocalManager.locals.add(0, new Location("garagem", "Garagem", LocalType.EXTERNO, "", false, 32));
        LocalManager.saveLocals();
        openForm();

        assertTrue(text(R.id.txtCodigoGerado).startsWith("PROD"));
        // Two locations: the default one that loadLocals created, plus Garagem.
        assertEquals("Total: 0 produtos • Locais: 2", text(R.id.txtEstatisticas));
        AutoCompleteTextView unit = view(R.id.spnUnidade);
        AutoCompleteTextView category = view(R.id.spnCategoria);
        AutoCompleteTextView location = view(R.id.spnLocal);
        assertEquals(UnitCatalog.units.size(), unit.getAdapter().getCount());
        assertEquals("unidade", unit.getText().toString());
        assertEquals(CategoryCatalog.categories.size(), category.getAdapter().getCount());
        assertEquals("", category.getText().toString());
        // The drop-down shows both stored locations, Garagem first, in stored order.
        assertEquals(2, location.getAdapter().getCount());
        assertEquals("Garagem", location.getAdapter().getItem(0));
        assertEquals("Depósito Principal", location.getText().toString());

        // A view made again on the same form loads each list once more, without repeats.
        main.getSupportFragmentManager().beginTransaction().detach(form).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(form).commitNow();
        // Unchanged counts after the rebuild show the adapters were refilled, not appended to.
        assertEquals("Total: 0 produtos • Locais: 2", text(R.id.txtEstatisticas));
        assertEquals(CategoryCatalog.categories.size(), ((AutoCompleteTextView) view(R.id.spnCategoria)).getAdapter().getCount());
    }

    @Test
    public void generateButtonShowsTheCodeItKeeps() {
        openForm();
        click(R.id.btnGerarNovoCodigo);
        String code = text(R.id.txtCodigoGerado);
        // Passing the code as the message shows the actual value if the pattern fails.
        assertTrue(code, code.matches("PROD\\d+"));
        // The shown code and the field the form keeps must agree, since a save uses the kept one.
        assertEquals(code, form.currentCode);
    }

    @Test
    public void descriptionKeywordSuggestsItsCategory() {
        openForm();
        type(R.id.edtDescricao, "Caneta azul");
        // Text with no known keyword leaves the category empty.
        assertEquals("", text(R.id.spnCategoria));
        type(R.id.edtDescricao, "Agua mineral");
        assertEquals("Água Potável - Engarrafada", text(R.id.spnCategoria));
        type(R.id.edtDescricao, "REMEDIO para febre");
        // Upper-case text still matches, so keyword matching does not depend on case.
        assertEquals("Medicamentos - Básicos", text(R.id.spnCategoria));
        // "arroz" comes before "lata" among the keywords, so it wins.
        type(R.id.edtDescricao, "Arroz em lata");
        assertEquals("Alimentos - Grãos e Cereais", text(R.id.spnCategoria));
        // No keyword: the suggestion stays.
        type(R.id.edtDescricao, "Caneta");
        assertEquals("Alimentos - Grãos e Cereais", text(R.id.spnCategoria));
    }

    @Test
    public void datePickerSetsTheExpiryAndReopensOnIt() {
        openForm();
        click(R.id.edtDataValidade);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 2 shows as 03 in the field.
        picker.updateDate(2030, 2, 15);
        // The positive button fires the date-set listener; the idle after it lets the field
        // update.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("15/03/2030", text(R.id.edtDataValidade));
        assertEquals("15/03/2030", day(form.expiryDate));

        click(R.id.edtDataValidade);
        DatePickerDialog again = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Each click builds a new dialog rather than showing the old one again.
        assertNotSame(picker, again);
        // The new dialog opens on the stored expiry date, with the month still zero-based.
        assertEquals(2030, again.getDatePicker().getYear());
        assertEquals(2, again.getDatePicker().getMonth());
        assertEquals(15, again.getDatePicker().getDayOfMonth());
    }

    @Test
    public void expiryPresetsSetTheDateAndTheField() {
        openForm();
        click(R.id.btnSemValidade);
        // "Sem validade" still stores a real date, a hundred years ahead, rather than null.
        assertEquals("SEM VALIDADE", text(R.id.edtDataValidade));
        assertEquals(fromNow(Calendar.YEAR, 100), day(form.expiryDate));

        // Each row holds a button id, the Calendar field and the amount that button should add to
        // today.
        int[][] presets = {{R.id.btnValidade1Mes, Calendar.MONTH, 1}, {R.id.btnValidade3Meses, Calendar.MONTH, 3},
                {R.id.btnValidade6Meses, Calendar.MONTH, 6}, {R.id.btnValidade1Ano, Calendar.YEAR, 1}};
        for (int[] preset : presets) {
            click(preset[0]);
            String expected = fromNow(preset[1], preset[2]);
            assertEquals(expected, text(R.id.edtDataValidade));
            assertEquals(expected, day(form.expiryDate));
        }
    }

    /** A 7x5 PNG, as the gallery or the camera app hands it over. */
    private static byte[] png() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A new BufferedImage is all black; only its 7x5 size matters to the preview check.
        ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /**
     * A 7x5 drawable can only come from the decoded PNG, not from the form's placeholder icon.
     */
    private void assertPreviewShowsTheImage() {
        ImageView preview = view(R.id.imgPreview);
        assertEquals(7, preview.getDrawable().getIntrinsicWidth());
        assertEquals(5, preview.getDrawable().getIntrinsicHeight());
    }

    private Uri pickFromGallery() throws IOException {
        click(R.id.btnSelecionarImagem);
        // Pops the recorded launch, so a later call returns only activities started after this
        // one.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        assertEquals("image/*", request.intent.getType());
        // An arbitrary content URI; it resolves only because of the stream supplier registered
        // below.
        Uri picked = Uri.parse("content://com.android.providers.media.documents/document/image%3A7");
        byte[] image = png();
        // The supplier builds a fresh stream on each call, so the image can be opened more than
        // once.
        shadowOf(main.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(image));
        // Delivers the result for the exact intent that was launched, so it reaches the fragment's
        // registered result handler.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(picked));
        shadowOf(Looper.getMainLooper()).idle();
        return picked;
    }

    @Test
    public void galleryPickShowsInThePreview() throws IOException {
        openForm();
        Uri picked = pickFromGallery();
        assertPreviewShowsTheImage();
        // The form keeps the URI as its string form.
        assertEquals(picked.toString(), form.imageUri);
        assertEquals("✅ Imagem selecionada da galeria!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cameraAsksForThePermissionWhenMissing() {
        openForm();
        String[] camera = {Manifest.permission.CAMERA};
        click(R.id.btnTirarFoto);
        // No camera permission was granted, so the click must request it instead of launching the
        // camera.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(camera, asked.requestedPermissions);
        // Popping this recorded launch is what lets the null check below look only at camera
        // intents.
        shadowOf(main).getNextStartedActivityForResult(); // the system's permission screen
        // Answers with the request code that was asked, as the system would.
        main.onRequestPermissionsResult(asked.requestCode, camera, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("❌ Permissão de câmera necessária", ShadowToast.getTextOfLatestToast());
        // A denial must not launch the camera.
        assertNull(shadowOf(main).getNextStartedActivityForResult());

        // The permission is still not granted, so the second click asks again.
        click(R.id.btnTirarFoto);
        asked = shadowOf(main).getLastRequestedPermission();
        shadowOf(main).getNextStartedActivityForResult();
        main.onRequestPermissionsResult(asked.requestCode, camera, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(main).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void cameraPhotoGoesToTheFileProviderFileAndShowsInThePreview() throws IOException {
        // Granted before the form opens, so the click launches the camera directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        openForm();
        click(R.id.btnTirarFoto);
        ShadowActivity.IntentForResult capture = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // photoPath is set, and the file already exists, before the camera intent goes out.
        File photo = new File(form.photoPath);
        assertTrue(photo.exists());
        assertEquals("com.caltevan.caltevan.fileprovider", output.getAuthority());
        // The file is exposed under the provider's "pictures" root as a content URI, never as a
        // raw file path.
        assertEquals("/pictures/" + photo.getName(), output.getPath());

        // A cancelled capture carries no data and must leave imageUri unset.
        shadowOf(main).receiveResult(capture.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(form.imageUri);

        // A second capture gets a new photoPath, read again here.
        click(R.id.btnTirarFoto);
        capture = shadowOf(main).getNextStartedActivityForResult();
        photo = new File(form.photoPath);
        Files.write(photo.toPath(), png()); // the camera app writes the photo
        // A capture result carries no data; the form reads the file at photoPath instead.
        shadowOf(main).receiveResult(capture.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertPreviewShowsTheImage();
        // The preview and the saved URI use a file: URI, not the content URI handed to the camera.
        assertEquals(Uri.fromFile(photo).toString(), form.imageUri);
        assertEquals("✅ Foto capturada!", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Toasts are reset so the check sees this save's toast, and the error is cleared afterwards so
     * the next call doesn't read a stale one.
     */
    private void assertMarked(int id, String error) {
        ShadowToast.reset();
        click(R.id.btnAdicionarEstoque);
        assertEquals(error, String.valueOf(((TextView) view(id)).getError()));
        assertEquals(FILL, ShadowToast.getTextOfLatestToast());
        ((TextView) view(id)).setError(null);
    }

    @Test
    public void saveMarksEachMissingOrBadFieldInOrder() {
        openForm();
        assertMarked(R.id.edtDescricao, "Campo obrigatório");
        // Surrounding spaces are accepted as a description.
        type(R.id.edtDescricao, "  Lanterna  ");
        assertMarked(R.id.edtQuantidade, "Campo obrigatório");
        // A comma decimal is rejected as not a number.
        type(R.id.edtQuantidade, "1,5");
        assertMarked(R.id.edtQuantidade, "Número inválido");
        type(R.id.edtQuantidade, "0");
        assertMarked(R.id.edtQuantidade, "Deve ser maior que zero");
        type(R.id.edtQuantidade, "2");
        // Unit and location start preset, so they are emptied to reach their checks; category
        // starts empty.
        type(R.id.spnUnidade, "");
        assertMarked(R.id.spnUnidade, "Campo obrigatório");
        type(R.id.spnUnidade, "unidade");
        assertMarked(R.id.spnCategoria, "Campo obrigatório");
        type(R.id.spnCategoria, "Ferramentas - Iluminação e Lanternas");
        type(R.id.spnLocal, "");
        assertMarked(R.id.spnLocal, "Campo obrigatório");
        type(R.id.spnLocal, "Depósito Principal");
        // The expiry is checked last, after every other field is valid.
        assertMarked(R.id.edtDataValidade, "Campo obrigatório");
        // No rejected attempt may have stored a product.
        assertEquals(0, ProductManager.products.size());
    }

    @Test
    public void completeFormAddsTheProductClearsAndReloadsTheTab() {
        openForm();
        String code = text(R.id.txtCodigoGerado);
        type(R.id.edtDescricao, "Agua mineral");
        type(R.id.edtQuantidade, "12");
        type(R.id.spnUnidade, "litro");
        click(R.id.btnValidade6Meses);
        // Clicked without idling, so the assertions below see the state right after the handler,
        // before the looper runs the tab reload.
        view(R.id.btnAdicionarEstoque).performClick();

        assertEquals(1, ProductManager.products.size());
        Product saved = ProductManager.products.get(0);
        assertEquals(code, saved.code);
        assertEquals("Agua mineral", saved.description);
        assertEquals(12.0, saved.quantity, 0.0);
        assertEquals("litro", saved.unit.name);
        assertEquals("Água Potável - Engarrafada", saved.category.name);
        // The preset default location's id.
        assertEquals("deposito-principal", saved.locationId);
        assertEquals(fromNow(Calendar.MONTH, 6), day(saved.expiryDate));
        // No image was picked, so imagePath is null and the toast says the product was saved
        // without one.
        assertNull(saved.imagePath);
        assertEquals("✅ Agua mineral salvo sem imagem!", ShadowToast.getTextOfLatestToast());
        // The form was cleared before the navigation moved.
        assertEquals("", text(R.id.edtDescricao));
        assertTrue(text(R.id.txtCodigoGerado).matches("PROD\\d+"));

        // It selects its own tab again, which loads a fresh form.
        ProductFormFragment reloaded = shownForm();
        assertEquals(R.id.products, ((BottomNavigationView) main.findViewById(R.id.bottomNavigation)).getSelectedItemId());
        assertNotSame(form, reloaded);
        form = reloaded;
        // One stored product and the one default location.
        assertEquals("Total: 1 produtos • Locais: 1", text(R.id.txtEstatisticas));
    }

    @Test
    public void unmatchedNamesFallBackToTheFirstOfEachList() throws IOException {
        openForm();
        Uri picked = pickFromGallery();
        type(R.id.edtDescricao, "Caixa de fósforos");
        type(R.id.edtQuantidade, "3");
        // None of these names are in their lists, and Garagem was never stored in this test, so
        // unit, category and location all fall back.
        type(R.id.spnUnidade, "xícara");
        type(R.id.spnCategoria, "Sem categoria");
        type(R.id.spnLocal, "Garagem");
        click(R.id.btnSemValidade);
        view(R.id.btnAdicionarEstoque).performClick();

        Product saved = ProductManager.products.get(0);
        assertEquals("unidade", saved.unit.identifier);
        assertEquals("agua-potavel", saved.category.identifier);
        assertEquals("deposito-principal", saved.locationId);
        // The picked gallery URI is saved as the image path, and the toast reports an image.
        assertEquals(picked.toString(), saved.imagePath);
        assertEquals("✅ Caixa de fósforos salvo COM IMAGEM!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clearButtonResetsTheForm() throws IOException {
        openForm();
        pickFromGallery();
        type(R.id.edtDescricao, "Arroz");
        type(R.id.edtQuantidade, "5");
        type(R.id.spnUnidade, "kg");
        type(R.id.spnLocal, "Outro");
        click(R.id.btnValidade1Ano);
        click(R.id.btnLimparFormulario);

        assertTrue(text(R.id.txtCodigoGerado).matches("PROD\\d+"));
        assertEquals(form.currentCode, text(R.id.txtCodigoGerado));
        assertEquals("", text(R.id.edtDescricao));
        assertEquals("", text(R.id.edtQuantidade));
        assertEquals("", text(R.id.edtDataValidade));
        assertNull(form.expiryDate);
        assertEquals("unidade", text(R.id.spnUnidade));
        assertEquals("", text(R.id.spnCategoria));
        assertEquals("Depósito Principal", text(R.id.spnLocal));
        assertNull(form.imageUri);
        assertEquals("", form.photoPath);
        // The preview is back on the placeholder camera resource.
        assertEquals(android.R.drawable.ic_menu_camera, shadowOf(((ImageView) view(R.id.imgPreview)).getDrawable()).getCreatedFromResId());
        // Focus returns to the description field, ready for the next product.
        assertTrue(view(R.id.edtDescricao).isFocused());
    }
}
