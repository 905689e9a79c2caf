/*
 * Drives the inventory screen of a real MainActivity under Robolectric. Setup stores two products
 * and two locations, signs in a Firebase user and expands the inventory so every card is in the
 * view tree. Each test reaches the edit dialog or the image viewer by clicking views found by
 * their text, content description or type, then checks what ProductManager holds along with the
 * toasts and dialogs. Touch gestures are built as MotionEvents whose times come from one advancing
 * clock, and the main looper is idled after each action so posted work has run before asserting.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import app.inventory.Category;
import app.inventory.CategoryCatalog;
import app.inventory.LocalType;
import app.inventory.Location;
import app.inventory.MeasureUnit;
import app.inventory.Product;
import app.inventory.UnitCatalog;
import app.location.data.LocalManager;
import app.location.data.ProductManager;

import com.caltevan.caltevan.MainActivity;
import com.google.firebase.auth.FirebaseAuth;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The inventory's edit dialog and image viewer, opened from the product cards as a signed-in user
 * does.
 */
@RunWith(RobolectricTestRunner.class)
// The form's test teaches Robolectric's decoder to read the photos that ImageView opens by file URI.
@Config(shadows = ProductFormFragmentTest.FdImageDecoder.class)
public class InventoryEditTest {

    /**
     * Dates are compared through this dd/MM/yyyy text, so the time of day never matters.
     */
    private static final SimpleDateFormat DATE = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
    private MainActivity activity;
    private InventoryFragment fragment;
    private String imageUri;
    /**
     * Event clock for the synthetic touches; every helper moves it forward, so gestures get
     * increasing, spaced times.
     */
    private long time;

    /**
     * Stored: "Arroz" (2 kg of grains) and "Lanterna" with a 400x100 photo in the default location;
     * a second location.
     */
    @Before
    public void start() throws Exception {
        // Signs out and clears the static product and location lists first, in case an earlier
        // test in this process left them filled.
        reset();
        // FileProvider keeps its roots for the process, while each test gets its own files folder.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        Context context = RuntimeEnvironment.getApplication();
        LocalManager.loadLocals(context);
        // Added after the default, so the location spinner lists it at position 1.
        LocalManager.locals.add(new Location("garagem", "Garagem", LocalType.INTERNO, "", false, new Date()));
        LocalManager.saveLocals();
        ProductManager.loadProducts(context);
        // Unit 6 and category 4 come from the catalogs; the edit dialog must preselect those same
        // positions.
        store("Arroz", 6, 4, null);
        File photo = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "lanterna.png");
        // A 400x100 image is four times wider than tall, so fitting it is bounded by the view
        // width; openViewer checks this width to know it got this photo.
        ImageIO.write(new BufferedImage(400, 100, BufferedImage.TYPE_INT_RGB), "png", photo);
        imageUri = Uri.fromFile(photo).toString();
        store("Lanterna", 0, 27, imageUri);
        // The user is signed in before the activity is built, so the activity starts with a user
        // present.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("edit@mail.example", "secret1");
        FirebaseAuth.getInstance().signInWithEmailAndPassword("edit@mail.example", "secret1");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // The inventory fragment is looked up in the activity's container after the first idle,
        // once the initial transaction has run.
        fragment = (InventoryFragment) activity.getSupportFragmentManager().findFragmentById(com.caltevan.caltevan.R.id.fragment_container);
        // Expanding every group puts each card's buttons and thumbnail into the tree, so the text
        // lookups can find them.
        fragment.expandAllButton.performClick();
        // Touch times start from the current uptime so they line up with the looper's clock.
        time = SystemClock.uptimeMillis();
    }

    @After
    public void reset() {
        FirebaseAuth.getInstance().signOut();
        ProductManager.products.clear();
        LocalManager.locals.clear();
    }

    @Test
    public void editDialogIsPrefilledAndSavesThroughProductManager() {
        View dialog = openEdit();
        // In tree order the fields are name, quantity and expiry date, and the spinners are unit,
        // category and location.
        List<EditText> fields = all(dialog, EditText.class);
        List<Spinner> spinners = all(dialog, Spinner.class);
        assertEquals("Arroz", text(fields.get(0)));
        assertEquals("2.0", text(fields.get(1)));
        assertEquals(DATE.format(ProductManager.products.get(0).expiryDate), text(fields.get(2)));
        assertEquals(6, spinners.get(0).getSelectedItemPosition());
        assertEquals(4, spinners.get(1).getSelectedItemPosition());
        // Location 0 is the default, where both products are stored.
        assertEquals(0, spinners.get(2).getSelectedItemPosition());
        assertNotNull(view(dialog, "Nenhuma imagem adicionada"));
        // No card group for the second location exists yet, since nothing is stored there.
        assertNull(view(fragment.getView(), "GARAGEM"));

        // The spaces around the name must be trimmed before saving.
        fields.get(0).setText("  Arroz integral ");
        fields.get(1).setText("3.5");
        spinners.get(0).setSelection(7);
        spinners.get(1).setSelection(0);
        spinners.get(2).setSelection(1);
        // The 3M preset sets the expiry to three months from today.
        click(dialog, "3M");
        click(dialog, "SALVAR");

        Product saved = ProductManager.products.get(0);
        assertEquals("Arroz integral", saved.description);
        assertEquals(3.5, saved.quantity, 0.0);
        assertEquals("grama", saved.unit.name);
        assertEquals(CategoryCatalog.categories.get(0), saved.category);
        assertEquals("garagem", saved.locationId);
        // Formatting both dates to the day ignores the seconds that pass between the two calls.
        assertEquals(DATE.format(plus(Calendar.MONTH, 3)), DATE.format(saved.expiryDate));
        assertEquals("Arroz integral atualizado com sucesso!", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The saved product now lives in "garagem", so a group for it appears on the screen.
        assertNotNull(view(fragment.getView(), "GARAGEM"));
    }

    @Test
    public void saveNeedsEveryFieldAndANumericQuantity() {
        View dialog = openEdit();
        List<EditText> fields = all(dialog, EditText.class);
        fields.get(0).setText("   ");
        click(dialog, "SALVAR");
        assertEquals("Preencha todos os campos obrigatórios", ShadowToast.getTextOfLatestToast());
        fields.get(0).setText("Feijão");
        // A comma decimal does not parse as a quantity, so the dialog stays open and the stored
        // product is unchanged.
        fields.get(1).setText("2,5");
        click(dialog, "SALVAR");
        assertEquals("Quantidade inválida", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Arroz", ProductManager.products.get(0).description);
    }

    @Test
    public void expiryPresetsAndPickerFillTheDate_noExpiryReopensAsSuch() {
        View dialog = openEdit();
        EditText date = all(dialog, EditText.class).get(2);
        click(dialog, "1M");
        assertEquals(DATE.format(plus(Calendar.MONTH, 1)), text(date));
        click(dialog, "6M");
        assertEquals(DATE.format(plus(Calendar.MONTH, 6)), text(date));
        click(dialog, "1A");
        assertEquals(DATE.format(plus(Calendar.YEAR, 1)), text(date));

        date.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker opens on the pending date and refuses past days.
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) + 1, picker.getDatePicker().getYear());
        assertTrue(picker.getDatePicker().getMinDate() > System.currentTimeMillis() - 60000);
        // Months are zero-based, so MARCH shows as 03 in the field.
        picker.updateDate(2040, Calendar.MARCH, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("15/03/2040", text(date));

        // "SEM" clears the expiry: the field shows SEM VALIDADE, saving stores a date more than 99
        // years ahead, and that date reopens as SEM VALIDADE again.
        click(dialog, "SEM");
        assertEquals("SEM VALIDADE", text(date));
        click(dialog, "SALVAR");
        assertTrue(ProductManager.products.get(0).expiryDate.after(plus(Calendar.YEAR, 99)));
        assertEquals("SEM VALIDADE", text(all(openEdit(), EditText.class).get(2)));
    }

    @Test
    public void cameraAsksForThePermissionThenTheCapturedPhotoIsSaved() throws Exception {
        ShadowActivity shadow = shadowOf((Activity) activity);
        View dialog = openEdit();
        chooseImageSource(dialog, 0);
        // Denying the request gives a toast, and no camera is launched.
        answerCameraPermission(shadow, PackageManager.PERMISSION_DENIED);
        assertEquals("Permissão de câmera necessária para tirar fotos", ShadowToast.getTextOfLatestToast());

        chooseImageSource(dialog, 0);
        answerCameraPermission(shadow, PackageManager.PERMISSION_GRANTED);
        // After the grant, the capture intent is the next one started for a result, and its output
        // file already exists at fragment.imagePath before the photo is taken.
        Intent camera = shadow.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        File photo = new File(fragment.imagePath);
        assertTrue(photo.exists());
        // The output is a content URI under the app's FileProvider authority, not the file path
        // itself.
        assertEquals("com.caltevan.caltevan.fileprovider", ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getAuthority());
        // The camera app writes its photo into the file given to it.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        // The result is RESULT_OK with no data: the photo is read from the file the fragment
        // chose, and saving stores that file's URI.
        shadow.receiveResult(camera, Activity.RESULT_OK, null);
        idle();
        assertEquals("Nova foto capturada", text(fragment.productImageText));

        click(dialog, "SALVAR");
        assertEquals(Uri.fromFile(photo).toString(), ProductManager.products.get(0).imagePath);
    }

    @Test
    public void galleryPickIsSaved_removalSavesNoImage() {
        ShadowActivity shadow = shadowOf((Activity) activity);
        View dialog = openEdit();
        chooseImageSource(dialog, 1);
        Intent gallery = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        assertEquals("image/*", gallery.getType());
        // The URI returned by the picker is the exact text saved into imagePath.
        shadow.receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/Pictures/escolhida.jpg")));
        idle();
        assertEquals("Nova imagem selecionada da galeria", text(fragment.productImageText));
        click(dialog, "SALVAR");
        assertEquals("file:///sdcard/Pictures/escolhida.jpg", ProductManager.products.get(0).imagePath);

        dialog = openEdit();
        assertNotNull(view(dialog, "Imagem do produto carregada - Toque para visualizar"));
        // REMOVER drops the image, and saving then stores a null path.
        click(dialog, "REMOVER");
        assertEquals("Imagem removida", text(fragment.productImageText));
        click(dialog, "SALVAR");
        assertNull(ProductManager.products.get(0).imagePath);
    }

    @Test
    public void cancelKeepsTheProductAndDropsAPendingPhoto() {
        // With the permission already granted, choosing the camera starts the capture at once and
        // sets a pending .jpg path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        View dialog = openEdit();
        all(dialog, EditText.class).get(0).setText("Outro");
        chooseImageSource(dialog, 0);
        assertTrue(fragment.imagePath.endsWith(".jpg"));
        click(dialog, "CANCELAR");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Arroz", ProductManager.products.get(0).description);

        // Reopening and saving right away still gives no image, so cancelling did not keep the
        // pending photo.
        click(openEdit(), "SALVAR");
        assertNull(ProductManager.products.get(0).imagePath);
    }

    @Test
    public void viewerZoomButtonsStayWithinBounds_fitShowsTheWholeImage() {
        View thumbnail = thumbnail("Lanterna");
        View viewer = openViewer(thumbnail);
        // The press animation ends with the thumbnail back at full size.
        assertEquals(1.0f, thumbnail.getScaleX(), 0.0f);
        assertFitted(viewer);

        click(viewer, "+");
        // One + press goes from 100 to 140.
        assertEquals("140", zoom(viewer));
        for (int i = 0; i < 8; i++) {
            click(viewer, "+");
        }
        // Eight more presses stop at 800 and twelve presses down stop at 30, the two limits the
        // zoom stays within.
        assertEquals("800", zoom(viewer));
        for (int i = 0; i < 12; i++) {
            click(viewer, "−");
        }
        assertEquals("30", zoom(viewer));
        // ⌂ returns to the fitted view at 100%.
        click(viewer, "⌂");
        assertFitted(viewer);
    }

    @Test
    public void viewerDoubleTapPinchPanAndTapToggleControls() {
        View viewer = openViewer(thumbnail("Lanterna"));
        ImageView image = all(viewer, ImageView.class).get(0);
        // Two taps 150 ms apart at the same point count as a double tap: from the fit it zooms to
        // 300%, and from there it goes back to the fit.
        tap(image, 100, 100);
        tap(image, 100, 100);
        assertEquals("300", zoom(viewer));
        tap(image, 100, 100);
        tap(image, 100, 100);
        assertFitted(viewer);
        float[] fitted = values(image);

        // Two fingers 100 px apart: a spread past the maximum is ignored, then 150 and 200 px
        // give 1.5 and 2 times the size at the pinch start.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        touch(image, MotionEvent.ACTION_DOWN, 100, 200);
        // "second" puts pointer index 1 into the action, so this event is the second finger going
        // down.
        touch(image, MotionEvent.ACTION_POINTER_DOWN | second, 100, 200, 200, 200);
        // A 2000 px spread would be 20 times the starting distance, so the move is ignored and the
        // zoom stays at 100.
        touch(image, MotionEvent.ACTION_MOVE, 0, 200, 2000, 200);
        assertEquals("100", zoom(viewer));
        touch(image, MotionEvent.ACTION_MOVE, 75, 200, 225, 200);
        touch(image, MotionEvent.ACTION_MOVE, 50, 200, 250, 200);
        touch(image, MotionEvent.ACTION_POINTER_UP | second, 50, 200, 250, 200);
        touch(image, MotionEvent.ACTION_UP, 50, 200);
        assertEquals("200", zoom(viewer));
        float[] pinched = values(image);
        // The image matrix scale is exactly double the fitted one.
        assertEquals(2 * fitted[Matrix.MSCALE_X], pinched[Matrix.MSCALE_X], 0.001f);
        touch(image, MotionEvent.ACTION_DOWN, 100, 100);
        touch(image, MotionEvent.ACTION_MOVE, 130, 140);
        touch(image, MotionEvent.ACTION_UP, 130, 140);
        float[] panned = values(image);
        // One finger dragged by (30, 40) moves the translation by the same amounts.
        assertEquals(pinched[Matrix.MTRANS_X] + 30, panned[Matrix.MTRANS_X], 0.01f);
        assertEquals(pinched[Matrix.MTRANS_Y] + 40, panned[Matrix.MTRANS_Y], 0.01f);

        View topBar = (View) view(viewer, "COMPARTILHAR").getParent();
        View infoPanel = (View) first(viewer, text -> text.contains("Zoom: ")).getParent();
        // A single tap away from the double-tap point toggles the controls; a second of looper
        // time lets delayed hide or show work run before checking.
        tap(image, 10, 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, topBar.getVisibility());
        tap(image, 10, 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, topBar.getVisibility());
        // Showing again restores the info panel as well as the top bar.
        assertEquals(View.VISIBLE, infoPanel.getVisibility());
    }

    @Test
    public void viewerSharesReturnsToTheEditDialogAndCloses() {
        View viewer = openViewer(thumbnail("Lanterna"));
        click(viewer, "COMPARTILHAR");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps an ACTION_SEND that carries the product's stored URI as its stream.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        assertEquals(Uri.parse(imageUri), share.getParcelableExtra(Intent.EXTRA_STREAM));

        // The viewer dialog is kept so its closing can be checked once EDITAR opens the edit
        // dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(viewer, "EDITAR");
        assertFalse(dialog.isShowing());
        AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(edit.isShowing());
        assertNotNull(view(edit.getWindow().getDecorView(), "Lanterna"));
        edit.dismiss();

        // The "◉" button on the card opens the same viewer as the thumbnail.
        viewer = openViewer(view(fragment.getView(), "◉"));
        dialog = ShadowDialog.getLatestDialog();
        click(viewer, "✕");
        assertFalse(dialog.isShowing());
        // ✕ only closes the viewer; no other dialog is opened afterwards.
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void viewerOfAProductWithoutImageShowsAToastInstead() {
        // Arroz is the only product without an image, and its thumbnail is found by "sem imagem"
        // in its description.
        thumbnail("sem imagem").performClick();
        idle();
        assertEquals("Nenhuma imagem disponível para este produto", ShadowToast.getTextOfLatestToast());
        // No dialog has been shown in this test at all.
        assertNull(ShadowDialog.getLatestDialog());
        // The edit dialog's preview likewise.
        View form = (View) view(openEdit(), "EDITAR PRODUTO").getParent();
        all(form, ImageView.class).get(0).performClick();
        idle();
        assertEquals("Nenhuma imagem disponível", ShadowToast.getTextOfLatestToast());
        // The edit dialog stays the latest one, so tapping the preview opened nothing.
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    /** Clicks EDITAR on the product card and returns the edit dialog's view. */
    private View openEdit() {
        // EDITAR buttons are searched in tree order, so this edits the first card, which the tests
        // treat as products.get(0).
        click(fragment.getView(), "EDITAR");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog.getWindow().getDecorView();
    }

    /** "ALTERAR IMAGEM", then item 0 (camera) or 1 (gallery) of the source list. */
    private static void chooseImageSource(View dialog, int item) {
        click(dialog, "ALTERAR IMAGEM");
        // The source list appears as a further alert dialog, whose items are clicked by index.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        idle();
    }

    /** Answers the pending permission request as the system dialog does. */
    private static void answerCameraPermission(ShadowActivity shadow, int result) {
        // Robolectric records the permission request as an activity started for a result; the
        // reply carries the names and results under the keys the platform's request uses.
        Intent ask = shadow.getNextStartedActivityForResult().intent;
        String[] names = ask.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        assertEquals(Manifest.permission.CAMERA, names[0]);
        shadow.receiveResult(ask, Activity.RESULT_OK, new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] {result}));
        idle();
    }

    /**
     * Finds a product's thumbnail by its content description, which must contain the name.
     */
    private View thumbnail(String name) {
        for (ImageView image : all(fragment.getView(), ImageView.class)) {
            CharSequence description = image.getContentDescription();
            if (description != null && description.toString().contains(name)) {
                return image;
            }
        }
        throw new AssertionError("no thumbnail for " + name);
    }

    /**
     * A second of looper time lets the thumbnail's press animation finish before the viewer dialog
     * is checked.
     */
    private static View openViewer(View opener) {
        opener.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View viewer = dialog.getWindow().getDecorView();
        // Only the Lanterna photo is 400 px wide, so this confirms which image opened.
        assertEquals(400, all(viewer, ImageView.class).get(0).getDrawable().getIntrinsicWidth());
        return viewer;
    }

    /** The drawable fills the view along one side and is centred along the other; zoom reads 100%. */
    private static void assertFitted(View viewer) {
        idle();
        assertEquals("100", zoom(viewer));
        ImageView image = all(viewer, ImageView.class).get(0);
        Drawable drawable = image.getDrawable();
        RectF shown = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // mapRect gives where the drawable lands in view coordinates. For example, in an 800x600
        // view the 400x100 image scales by min(2, 6) = 2 to 800x200, centred at (400, 300).
        image.getImageMatrix().mapRect(shown);
        assertEquals(image.getWidth() / 2.0f, shown.centerX(), 0.5f);
        assertEquals(image.getHeight() / 2.0f, shown.centerY(), 0.5f);
        // The larger of the two ratios is 1 when one side exactly fills the view.
        assertEquals(1.0f, Math.max(shown.width() / image.getWidth(), shown.height() / image.getHeight()), 0.001f);
    }

    private static float[] values(ImageView image) {
        float[] values = new float[9];
        image.getImageMatrix().getValues(values);
        return values;
    }

    /** The zoom percentage that the viewer's info text shows. */
    private static String zoom(View viewer) {
        String info = text(first(viewer, text -> text.contains("Zoom: ")));
        // "Zoom: 140%" yields "140", the text between the six characters of "Zoom: " and the first
        // percent sign.
        return info.substring(info.indexOf("Zoom: ") + 6, info.indexOf("%"));
    }

    /**
     * Down and up are 50 ms apart, then 100 ms more pass, so two calls make taps whose downs are
     * 150 ms apart.
     */
    private void tap(View image, float x, float y) {
        touch(image, MotionEvent.ACTION_DOWN, x, y);
        time += 50;
        touch(image, MotionEvent.ACTION_UP, x, y);
        time += 100;
    }

    private void touch(View image, int action, float... xy) {
        // Coordinates come in x, y pairs, one per pointer, and the pointer ids are the pair
        // indices 0, 1 and so on.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Down time equals event time here, and each event moves the clock 10 ms forward.
        image.dispatchTouchEvent(MotionEvent.obtain(time, time, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        time += 10;
    }

    /** A product with that unit and category, 2 of it, expiring in 10 days, in the default location. */
    private static void store(String name, int unit, int category, String image) {
        // The name serves as id and description, and with "C-" as the code; the date two arguments
        // later expires 10 days from now.
        ProductManager.addProduct(new Product(name, "C-" + name, name, 2.0, (MeasureUnit) UnitCatalog.units.get(unit),
                plus(Calendar.DAY_OF_MONTH, 10), (Category) CategoryCatalog.categories.get(category), "deposito-principal",
                image, new Date(1000L), new Date(2000L)));
    }

    /**
     * The current moment moved by the given calendar amount; for example, MONTH with 3 is three
     * months from now.
     */
    private static Date plus(int field, int amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(field, amount);
        return calendar.getTime();
    }

    private static void idle() {
        // Runs every task already due on the main looper, without advancing its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    private static void click(View root, String text) {
        // Fails with a NullPointerException when no view has exactly this text.
        view(root, text).performClick();
        idle();
    }

    private static TextView view(View root, String text) {
        return first(root, text::equals);
    }

    /** The first TextView (in tree order) whose text matches, or null. */
    private static TextView first(View root, Predicate<String> match) {
        // all() lists views parent before children, so this is the first match in depth-first
        // order.
        for (TextView view : all(root, TextView.class)) {
            if (match.test(text(view))) {
                return view;
            }
        }
        return null;
    }

    private static <T extends View> List<T> all(View view, Class<T> type) {
        List<T> out = new ArrayList<>();
        // The root itself is included when it matches the type.
        if (type.isInstance(view)) {
            out.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(all(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return out;
    }
}
