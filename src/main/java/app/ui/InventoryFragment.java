/*
 * Shows the inventory as nested cards built in code. Products from ProductManager are grouped by
 * location id and then by category, and expandedLocations and expandedCategories decide what each
 * full rebuild in renderProducts opens. onViewCreated binds the views, loads both managers, copies
 * the locations and registers the image launchers before loadData first renders; onResume reloads
 * and renders again. Per-product actions go to listener classes that receive this fragment and an
 * int kind. The edit dialog shares one pending expiry date among its date controls, and
 * launchCamera writes a capture that onActivityResult compresses and thumbnails.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.image.ImageUtils;
import app.inventory.Category;
import app.inventory.CategoryCatalog;
import app.inventory.Location;
import app.inventory.MeasureUnit;
import app.inventory.Product;
import app.inventory.UnitCatalog;
import app.location.data.LocalManager;
import app.location.data.ProductManager;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

// ============================================================================
// CLASSE PRINCIPAL - FRAGMENT DO INVENTÁRIO
// ============================================================================
public final class InventoryFragment extends Fragment {

    // === CONSTANTES E DADOS ===
    public final int requestImageCapture = 1;


    /**
     * Used as the prefix of the derived file names in onActivityResult. It is final, so every
     * capture gets the same prefix and only the millisecond timestamp tells the pairs apart.
     */
    public final String productCode = "";
    public final String logTag = "InventarioUltimate";
    /**
     * Filled only by loadData, which clears it first. renderProducts groups this list and never
     * reads ProductManager directly, so a change takes effect on screen only after loadData runs
     * again.
     */
    public final ArrayList<Product> products = new ArrayList<>();
    /**
     * Holds the locations that renderProducts draws and that the edit dialog's location spinner
     * lists. Within this class only onViewCreated fills it, so spinner positions line up with its
     * indices.
     */
    public final ArrayList<Location> locations = new ArrayList<>();
    /**
     * Holds the ids of expanded locations. It lives on the fragment, so the expansion state
     * survives every re-render.
     */
    public final LinkedHashSet<String> expandedLocations = new LinkedHashSet<>();
    /**
     * Holds keys of the form location identifier + "_" + category identifier, so each category's
     * expansion is remembered per location.
     */
    public final LinkedHashSet<String> expandedCategories = new LinkedHashSet<>();

    // === VARIÁVEIS DE ESTADO ===
    public String imagePath = "";
    public String productImageUri;
    public boolean imageEdited;
    public boolean isLoaded;

    // === VIEWS PRINCIPAIS ===
    public Button expandAllButton;
    public FloatingActionButton addProductButton;
    /**
     * Shown in place of productsContainer and expandAllButton when loadData finds no products.
     * Both branches of loadData set all three visibilities together.
     */
    public LinearLayout emptyMessageLayout;
    /**
     * Parent of every location card and of the spacer after each one. renderProducts empties it
     * first, so it holds only the latest render.
     */
    public LinearLayout productsContainer;
    public ImageView productImageView;
    public TextView productImageText;

    // === LAUNCHERS PARA IMAGENS ===
    public ActivityResultLauncher galleryLauncher;
    /**
     * Registered in onViewCreated. launchCamera launches through this field, so it only works
     * after onViewCreated has run.
     */
    public ActivityResultLauncher cameraLauncher;
    public ActivityResultLauncher cameraPermissionLauncher;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated with attachToRoot false, so the container is not given it here.
        return inflater.inflate(R.layout.fragment_inventory, container, false);
    }

    /**
     * The views must be bound before loadData changes their visibility, and both managers must be
     * loaded before their lists are copied or read. Skipping a step leaves a null field or a list
     * that loadData and renderProducts read as empty.
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        Log.d(this.logTag, "📋 INVENTÁRIO ULTIMATE 2025 - CARREGANDO...");
        
        // 3.1 INICIALIZAR VIEWS PRINCIPAIS

        {
            View viewAux;
            // Each lookup is cast to its field's type with no null check. The layout must
            // therefore contain all four ids with matching view types, because the listener setup
            // and loadData below use these fields straight away.
            viewAux = view.findViewById(R.id.btnExpandirTudo);
            this.expandAllButton = (Button) viewAux;

            viewAux = view.findViewById(R.id.fabAdicionarProduto);
            this.addProductButton = (FloatingActionButton) viewAux;

            viewAux = view.findViewById(R.id.layoutMensagemVazio);
            this.emptyMessageLayout = (LinearLayout) viewAux;

            viewAux = view.findViewById(R.id.containerProdutos);
            this.productsContainer = (LinearLayout) viewAux;

            Log.d(this.logTag, "✓ Views inicializadas com sucesso");
        }

    // 3.2 INICIALIZAR MANAGERS

        SharedPreferences productPreferences = ProductManager.prefs;
        // Both managers load before anything reads ProductManager.getProducts or
        // LocalManager.getLocals.
        ProductManager.loadProducts(requireContext());
        SharedPreferences localPreferences = LocalManager.prefs;
        LocalManager.loadLocals(requireContext());

        // Locations are copied after LocalManager has loaded and before loadData runs, because
        // renderProducts drops every group whose location is absent from this list.
        locations.clear();
        locations.addAll((Collection) LocalManager.getLocals());

        Log.d(this.logTag, "📋 Managers carregados - Locais disponíveis: " + locations.size());

    // 3.3 INICIALIZAR IMAGE LAUNCHERS

        this.galleryLauncher = registerForActivityResult(new ActivityResultContracts.GetContent(), new InventoryImageResultHandler(this, 0));
        // The three launchers share one handler class told apart by kind. Kind 0 gets the Uri
        // picked through GetContent, kind 1 the ActivityResult of the camera intent, and kind 2
        // the Boolean answer to the permission request.
        this.cameraLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new InventoryImageResultHandler(this, 1));
        this.cameraPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new InventoryImageResultHandler(this, 2));

        Log.d(this.logTag, "✓ Image launchers inicializados");

    // 3.4 CONFIGURAR LISTENERS

        {
            // The same listener class serves both buttons, told apart by the int tag: 0 for
            // expand-all and 1 for add.
            this.expandAllButton.setOnClickListener(new ToggleExpandClickListener(this, 0));
            this.addProductButton.setOnClickListener(new ToggleExpandClickListener(this, 1));
            // Long-pressing expand-all goes to a separate listener that receives only this
            // fragment, so both the tap and the long press are set on the same button.
            this.expandAllButton.setOnLongClickListener(new StatsLongClickListener(this));
        }

    // 3.5 CARREGAR DADOS

        loadData();
    }

    /**
     * Creates a unique JPEG file in the app's pictures folder, records its path in imagePath and
     * starts the camera with a FileProvider content URI as the output target. This method requests
     * no permission itself. When no file could be made, it only shows a toast and launches
     * nothing.
     */
    public final void launchCamera() {
        String logTag = this.logTag;

        // Stays null when createTempFile throws, which sends control to the toast branch below
        // instead of opening the camera.
        File imageFile = null;
        try {
            // The pattern is year, month, day, an underscore, then hours in 24-hour form, minutes
            // and seconds, so the prefix follows capture time.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
            String imageFileName = "CALTEVAN_" + timeStamp;

            // The folder sits under the app's external files directory for pictures. mkdirs is
            // only attempted when the folder is missing, and its result is not checked, so a
            // failure shows up later as an IOException from createTempFile.
            File storageDir = new File(requireContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "CalteVan");
            if (!storageDir.exists()) {
                storageDir.mkdirs();
            }

            // createTempFile inserts a generated part between the prefix and ".jpg". Two captures
            // in the same second therefore still get distinct files.
            imageFile = File.createTempFile(imageFileName, ".jpg", storageDir);
            String absolutePath = imageFile.getAbsolutePath();
            // imagePath is set before the camera opens because the result handling reads the file
            // back from this field. If createTempFile throws, imagePath keeps its previous value.
            this.imagePath = absolutePath;

            Log.d(logTag, "Arquivo de imagem criado: ".concat(absolutePath));
        } catch (IOException e) {
            Log.e(logTag, "Erro ao criar arquivo de imagem: " + e.getMessage());
        }

        if (imageFile != null) {
            // The authority must match a FileProvider declared for this package, and the file's
            // folder must be one that provider exposes. Otherwise getUriForFile throws, and this
            // call sits outside both try blocks.
            Uri uri = FileProvider.getUriForFile(requireContext(), requireContext().getPackageName() + ".fileprovider", imageFile);
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            // "output" is the standard capture extra that tells the camera app to write the
            // full-size picture to this URI instead of returning only a small preview in the
            // result.
            intent.putExtra("output", uri);

            try {
                // If this runs before onViewCreated has registered cameraLauncher, the resulting
                // NullPointerException is caught here and reported through the same toast as any
                // launch failure.
                this.cameraLauncher.launch(intent);
                Log.d(logTag, "Câmera aberta com URI: " + uri);
            } catch (Exception e) {
                Log.e(logTag, "Erro ao abrir câmera: " + e.getMessage());
                Toast.makeText(requireContext(), "Erro ao abrir câmera", 0).show();
            }

        } else {
            Toast.makeText(requireContext(), "Erro ao preparar câmera", 0).show();
        }
    }

// ============================================================================
// MÉTODOS AUXILIARES DE UI
// ============================================================================


    public final MaterialCardView buildExpirySection(String title, ArrayList items, int bgColor, boolean isExpired) {
        // Builds one alert card with a bold white title, one line for each of at most the first
        // three items and, when more exist, an overflow line. bgColor is a colour resource id
        // resolved through ContextCompat, not a colour value. isExpired only picks which way the
        // day difference is taken and its wording. items is cast to a list of Product, so it must
        // hold only products.
        Context context = requireContext();

        MaterialCardView viewAux1 = new MaterialCardView(context, null);
        viewAux1.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        viewAux1.setCardBackgroundColor(ContextCompat.getColor(context, bgColor));
        viewAux1.setCardElevation(4.0F);
        viewAux1.setRadius(12.0F);

        LinearLayout viewAux2 = new LinearLayout(context);
        viewAux2.setOrientation(1);
        viewAux2.setPadding(16, 16, 16, 16);

        TextView viewAux3 = new TextView(context);
        viewAux3.setText(title);
        viewAux3.setTextSize(16.0F);
        viewAux3.setTextColor(ContextCompat.getColor(context, android.R.color.white));
        viewAux3.setTypeface(null, Typeface.BOLD);
        viewAux2.addView(viewAux3);

        // Mostrar até 3 produtos
        for (Product product : (List<Product>) CollectionsKt.take(items, 3)) {
            // The day count is truncated like the list filters. An item that expired 36 hours ago
            // reads "Vencido há 1 dias", and one that expired 20 hours ago reads 0.
            Date agora = new Date();

            int dias;
            String texto;

            if (isExpired) {
                // Days elapsed since expiry. renderProducts passes only items already past with
                // isExpired true, and this clock reading is later than its own, so the count is
                // zero or positive.
                dias = (int) ((agora.getTime() - product.expiryDate.getTime()) / 86400000);

                texto = "Vencido há " + dias +  " dias";
            } else {
                // Days still left. The expiring list holds items that had 1 to 60 whole days left
                // when it was built. An expiry 10 days and 3 hours ahead reads "Vence em 10 dias".
                dias = (int) ((product.expiryDate.getTime() - agora.getTime()) / 86400000);

                texto = "Vence em " + dias +  " dias";
            }

            TextView productView = new TextView(context);
            productView.setText("\u2022 " + product.description + " - " + texto);
            productView.setTextSize(14.0F);
            productView.setTextColor(ContextCompat.getColor(context, android.R.color.white));
            productView.setPadding(0, 4, 0, 4);
            viewAux2.addView(productView);
        }

        // Only the overflow past three is counted. With 5 items, three lines are shown and then
        // "... e mais 2 produtos".
        if (items.size() > 3) {
            TextView moreView = new TextView(context);
            moreView.setText("... e mais " + (items.size() - 3) + " produtos");
            moreView.setTextSize(12.0F);
            moreView.setTextColor(ContextCompat.getColor(context, android.R.color.white));
            moreView.setAlpha(0.8F);
            moreView.setPadding(0, 8, 0, 0);
            viewAux2.addView(moreView);
        }

        viewAux1.addView(viewAux2);
        return viewAux1;
    }

    /**
     * Builds the edit form in code: a read-only code, description, quantity with unit, expiry date
     * with preset buttons, category, location and an image preview with change and remove buttons.
     * Below the scrolling form sits a fixed row with cancel, save and delete. Every control that
     * needs state gets it through constructor arguments of a listener class, and nothing is read
     * back until a button is tapped.
     */
    public final void showEditDialog(Product product) {

        Context context = requireContext();

        // Per-dialog image state is reset from this product before any views are built. The dialog
        // starts from the stored imagePath and unedited.
        this.imageEdited = false;
        this.productImageUri = product.imagePath;

        Date now = new Date();
        // This one format fills the date field now and is also handed to the preset and date-field
        // listeners, so every date the field shows uses the dd/MM/yyyy pattern.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        // One shared selectedDate, seeded with the product's current expiry, is handed to the
        // preset buttons, the date-field listener and the save listener, so all of them see the
        // same pending value.
        Ref.ObjectRef selectedDate = new Ref.ObjectRef();
        Date expiryDate = product.expiryDate;
        selectedDate.element = expiryDate;

        ScrollView scrollView = new ScrollView(context);
        scrollView.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
        scrollView.setBackgroundColor(ContextCompat.getColor(context, 2131034828));

        LinearLayout mainLayout = new LinearLayout(context);
        mainLayout.setOrientation(1);
        mainLayout.setPadding(32, 24, 32, 24);
        mainLayout.setBackgroundColor(ContextCompat.getColor(context, 2131034828));

        TextView titleText = new TextView(context);
        titleText.setText("EDITAR PRODUTO");
        titleText.setTextSize(20.0F);
        titleText.setTextColor(ContextCompat.getColor(context, 2131034827));
        titleText.setTypeface(null, Typeface.BOLD);
        titleText.setGravity(17);
        titleText.setPadding(0, 0, 0, 24);
        mainLayout.addView(titleText);

        TextView codeLabel = new TextView(context);
        codeLabel.setText("Código (não editável):");
        codeLabel.setTextSize(14.0F);
        codeLabel.setTextColor(ContextCompat.getColor(context, 2131034842));
        codeLabel.setPadding(0, 0, 0, 8);
        mainLayout.addView(codeLabel);

        TextView codeDisplay = new TextView(context);
        // The code is shown only as text and is not passed to SaveProductListener, which receives
        // the product object itself.
        codeDisplay.setText(product.code);
        codeDisplay.setTextSize(16.0F);
        codeDisplay.setTextColor(ContextCompat.getColor(context, 2131034827));
        codeDisplay.setTypeface(null, Typeface.BOLD);
        codeDisplay.setPadding(16, 16, 16, 16);
        codeDisplay.setBackgroundColor(ContextCompat.getColor(context, 2131034839));
        mainLayout.addView(codeDisplay);

        View spacer1 = new View(context);
        spacer1.setLayoutParams(new LinearLayout.LayoutParams(-1, 16));
        mainLayout.addView(spacer1);

        TextView label = new TextView(context);
        label.setText("Descrição:");
        label.setTextSize(14.0F);
        label.setTextColor(ContextCompat.getColor(context, 2131034842));
        label.setPadding(0, 0, 0, 8);
        mainLayout.addView(label);

        EditText descInput = new EditText(context);
        descInput.setHint("Nome do produto");
        descInput.setText(product.description);
        descInput.setPadding(16, 16, 16, 16);
        descInput.setBackgroundColor(ContextCompat.getColor(context, 2131034839));
        descInput.setTextColor(ContextCompat.getColor(context, 2131034842));
        descInput.setHintTextColor(ContextCompat.getColor(context, 2131034827));
        descInput.setTextSize(16.0F);
        mainLayout.addView(descInput);

        View spacer2 = new View(context);
        spacer2.setLayoutParams(new LinearLayout.LayoutParams(-1, 16));
        mainLayout.addView(spacer2);

        LinearLayout specsLayout = new LinearLayout(context);
        specsLayout.setOrientation(0);
        specsLayout.setWeightSum(2.0F);

        LinearLayout qtyLayout = new LinearLayout(context);
        qtyLayout.setOrientation(1);
        qtyLayout.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0F));
        qtyLayout.setPadding(0, 0, 8, 0);

        TextView viewAux1 = new TextView(context);
        viewAux1.setText("Quantidade:");
        viewAux1.setTextSize(14.0F);
        viewAux1.setTextColor(ContextCompat.getColor(context, 2131034842));
        viewAux1.setPadding(0, 0, 0, 8);
        qtyLayout.addView(viewAux1);

        EditText qtyInput = new EditText(context);
        qtyInput.setHint("0.0");
        qtyInput.setText(String.valueOf(product.quantity));
        qtyInput.setInputType(8194);
        qtyInput.setPadding(16, 16, 16, 16);
        qtyInput.setBackgroundColor(ContextCompat.getColor(context, 2131034839));
        qtyInput.setTextColor(ContextCompat.getColor(context, 2131034842));
        qtyInput.setHintTextColor(ContextCompat.getColor(context, 2131034827));
        qtyInput.setTextSize(16.0F);
        qtyLayout.addView(qtyInput);
        specsLayout.addView(qtyLayout);

        LinearLayout unitLayout = new LinearLayout(context);
        unitLayout.setOrientation(1);
        unitLayout.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0F));
        unitLayout.setPadding(8, 0, 0, 0);

        TextView viewAux2 = new TextView(context);
        viewAux2.setText("Unidade:");
        viewAux2.setTextSize(14.0F);
        viewAux2.setTextColor(ContextCompat.getColor(context, 2131034842));
        viewAux2.setPadding(0, 0, 0, 8);
        unitLayout.addView(viewAux2);

        Spinner unitSpinner = new Spinner(context);
        List<MeasureUnit> units = UnitCatalog.units;

        var unitNames = new ArrayList<String>();
        // Names are added in the same order as units, so an index found in units below is also
        // that unit's position in the spinner.
        for (MeasureUnit unit : units) {
            unitNames.add(unit.name);
        }

        var viewAux3 = new ThemedSpinnerAdapter(context, unitNames, 2);

        viewAux3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        unitSpinner.setAdapter(viewAux3);

        int unitIndex = -1;
        
        for (int index = 0; index < units.size(); index++) {
            MeasureUnit unit = units.get(index);

            // The unit is matched by name, not by identity. If no name matches, unitIndex stays -1
            // and is passed as-is.
            if (unit.name.equals(product.unit.name)) {
                unitIndex = index;
                break;
            }
        }

        unitSpinner.setSelection(unitIndex);
        unitSpinner.setPadding(16, 16, 16, 16);
        unitSpinner.setBackgroundColor(ContextCompat.getColor(context, 2131034839));
        unitLayout.addView(unitSpinner);
        specsLayout.addView(unitLayout);
        mainLayout.addView(specsLayout);

        View viewAux6 = new View(context);
        viewAux6.setLayoutParams(new LinearLayout.LayoutParams(-1, 20));
        mainLayout.addView(viewAux6);

        TextView validityLabel = new TextView(context);
        validityLabel.setText("Data de validade:");
        validityLabel.setTextSize(14.0F);
        validityLabel.setTextColor(ContextCompat.getColor(context, 2131034842));
        validityLabel.setPadding(0, 0, 0, 8);
        mainLayout.addView(validityLabel);

        EditText dateInput = new EditText(context);
        dateInput.setHint("Clique para selecionar");

        // Mais de 100 anos no futuro significa "sem validade"
        if ((int) ((expiryDate.getTime() - now.getTime()) / 86400000) > 36500) {
            // The cut-off is 36,500 days, about 100 years. An expiry 101 years out is roughly
            // 36,890 days and shows this text instead of a date.
            dateInput.setText("SEM VALIDADE");
        } else {
            dateInput.setText(dateFormat.format(expiryDate));
        }

        // The date field is not focusable, so no keyboard opens and the date changes only through
        // the click listener or the preset buttons.
        dateInput.setFocusable(false);
        dateInput.setClickable(true);
        dateInput.setPadding(16, 16, 16, 16);
        dateInput.setBackgroundColor(ContextCompat.getColor(context, 2131034839));
        dateInput.setTextColor(ContextCompat.getColor(context, 2131034842));
        dateInput.setHintTextColor(ContextCompat.getColor(context, 2131034827));
        dateInput.setTextSize(16.0F);
        mainLayout.addView(dateInput);

        LinearLayout presetsLayout = new LinearLayout(context);
        presetsLayout.setOrientation(0);
        presetsLayout.setPadding(0, 12, 0, 20);

        Button btnSemValidade = new Button(context);
        btnSemValidade.setText("SEM");
        btnSemValidade.setTextSize(11.0F);

        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(0, 110, 1.0F);
        layoutParams1.setMargins(4, 0, 4, 0);

        btnSemValidade.setLayoutParams(layoutParams1);
        btnSemValidade.setBackgroundTintList(ContextCompat.getColorStateList(context, 2131034841));
        btnSemValidade.setTextColor(ContextCompat.getColor(context, 2131034842));
        // SEM uses its own listener class with kind 0. The four presets below all use
        // ValidityDateClickListener with kinds 0 to 3, in the order 1M, 3M, 6M, 1A, and each
        // receives the same selectedDate, dateInput and dateFormat.
        btnSemValidade.setOnClickListener(new ValidityClickListener(0, selectedDate, dateInput));
        presetsLayout.addView(btnSemValidade);

        Button btn1Mes = new Button(context);
        btn1Mes.setText("1M");
        btn1Mes.setTextSize(11.0F);

        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(0, 110, 1.0F);
        layoutParams2.setMargins(4, 0, 4, 0);

        btn1Mes.setLayoutParams(layoutParams2);
        btn1Mes.setBackgroundTintList(ContextCompat.getColorStateList(context, 2131034841));
        btn1Mes.setTextColor(ContextCompat.getColor(context, 2131034842));
        btn1Mes.setOnClickListener(new ValidityDateClickListener(selectedDate, dateInput, dateFormat, 0));
        presetsLayout.addView(btn1Mes);

        Button btn3Meses = new Button(context);
        btn3Meses.setText("3M");
        btn3Meses.setTextSize(11.0F);

        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(0, 110, 1.0F);
        layoutParams3.setMargins(4, 0, 4, 0);

        btn3Meses.setLayoutParams(layoutParams3);
        btn3Meses.setBackgroundTintList(ContextCompat.getColorStateList(context, 2131034841));
        btn3Meses.setTextColor(ContextCompat.getColor(context, 2131034842));
        btn3Meses.setOnClickListener(new ValidityDateClickListener(selectedDate, dateInput, dateFormat, 1));
        presetsLayout.addView(btn3Meses);

        Button btn6Meses = new Button(context);
        btn6Meses.setText("6M");
        btn6Meses.setTextSize(11.0F);

        LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(0, 110, 1.0F);
        layoutParams4.setMargins(4, 0, 4, 0);

        btn6Meses.setLayoutParams(layoutParams4);
        btn6Meses.setBackgroundTintList(ContextCompat.getColorStateList(context, 2131034841));
        btn6Meses.setTextColor(ContextCompat.getColor(context, 2131034842));
        btn6Meses.setOnClickListener(new ValidityDateClickListener(selectedDate, dateInput, dateFormat, 2));
        presetsLayout.addView(btn6Meses);

        Button btn1Ano = new Button(context);
        btn1Ano.setText("1A");
        btn1Ano.setTextSize(11.0F);

        LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(0, 110, 1.0F);
        layoutParams5.setMargins(4, 0, 4, 0);

        btn1Ano.setLayoutParams(layoutParams5);
        btn1Ano.setBackgroundTintList(ContextCompat.getColorStateList(context, 2131034841));
        btn1Ano.setTextColor(ContextCompat.getColor(context, 2131034842));
        btn1Ano.setOnClickListener(new ValidityDateClickListener(selectedDate, dateInput, dateFormat, 3));
        presetsLayout.addView(btn1Ano);

        mainLayout.addView(presetsLayout);

        // The date field's listener receives the same selectedDate holder and dateFormat as the
        // presets, plus the context.
        dateInput.setOnClickListener(new DialogClickListener(selectedDate, context, dateInput, dateFormat));

        View spacer6 = new View(context);
        spacer6.setLayoutParams(new LinearLayout.LayoutParams(-1, 20));
        mainLayout.addView(spacer6);

        TextView categoryLabel = new TextView(context);
        categoryLabel.setText("Categoria:");
        categoryLabel.setTextSize(14.0F);
        categoryLabel.setTextColor(ContextCompat.getColor(context, 2131034842));
        categoryLabel.setPadding(0, 0, 0, 8);
        mainLayout.addView(categoryLabel);

        Spinner categorySpinner = new Spinner(context);
        List<Category> categories = CategoryCatalog.categories;

        var categoryNames = new ArrayList<String>();
        
        // As with units, categoryNames follows the order of categories, so categoryIndex is both
        // the list index and the spinner position.
        for (Category category : categories) {
            categoryNames.add(category.name);
        }

        var viewaux4 = new ThemedSpinnerAdapter(context, categoryNames, 0);

        viewaux4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        categorySpinner.setAdapter(viewaux4);

        int categoryIndex = -1;

        for (int index = 0; index < categories.size(); index++) {
            Category category = categories.get(index);

            // The category is matched by name, like the unit. With no match, categoryIndex stays
            // -1.
            if (category.name.equals(product.category.name)) {
                categoryIndex = index;
                break;
            }
        }

        categorySpinner.setSelection(categoryIndex);
        categorySpinner.setPadding(16, 16, 16, 16);
        categorySpinner.setBackgroundColor(ContextCompat.getColor(context, 2131034839));
        mainLayout.addView(categorySpinner);

        View viewAuxover8 = new View(context);
        viewAuxover8.setLayoutParams(new LinearLayout.LayoutParams(-1, 16));
        mainLayout.addView(viewAuxover8);

        TextView localLabel = new TextView(context);
        localLabel.setText("Local de armazenamento:");
        localLabel.setTextSize(14.0F);
        localLabel.setTextColor(ContextCompat.getColor(context, 2131034842));
        localLabel.setPadding(0, 0, 0, 8);
        mainLayout.addView(localLabel);

        Spinner locationSpinner = new Spinner(context);

        var locationNames = new ArrayList<String>();

        // The names come from the fragment's locations list in order, so spinner position i is
        // locations.get(i). A product whose locationId matches no location leaves locationIndex at
        // -1.
        for (Location location : locations) {
            locationNames.add(location.name);
        }

        var viewAux9 = new ThemedSpinnerAdapter(context, locationNames, 1);

        viewAux9.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        locationSpinner.setAdapter(viewAux9);

        int locationIndex = -1;
        for (int i = 0; i < locations.size(); i++) {
            Location current = locations.get(i);

            // Objects.equals compares the ids, so two null ids also count as a match.
            if (Objects.equals(current.identifier, product.locationId)) {
                locationIndex = i;
                break;
            }
        }

        locationSpinner.setSelection(locationIndex);
        locationSpinner.setPadding(16, 16, 16, 16);
        locationSpinner.setBackgroundColor(ContextCompat.getColor(context, 2131034839));
        mainLayout.addView(locationSpinner);

        View viewAux10 = new View(context);
        viewAux10.setLayoutParams(new LinearLayout.LayoutParams(-1, 20));
        mainLayout.addView(viewAux10);

        TextView imageLabel = new TextView(context);
        imageLabel.setText("Imagem do Produto:");
        imageLabel.setTextSize(14.0F);
        imageLabel.setTextColor(ContextCompat.getColor(context, 2131034842));
        imageLabel.setPadding(0, 0, 0, 8);
        mainLayout.addView(imageLabel);

        LinearLayout imageLayout = new LinearLayout(context);
        imageLayout.setOrientation(1);
        imageLayout.setPadding(0, 0, 0, 20);

        ImageView imageView = new ImageView(context);

        LinearLayout.LayoutParams layoutParams11 = new LinearLayout.LayoutParams(160, 160);
        layoutParams11.gravity = 1;
        imageView.setLayoutParams(layoutParams11);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setBackgroundColor(ContextCompat.getColor(context, 2131034841));
        imageView.setPadding(8, 8, 8, 8);
        imageView.setClickable(true);
        imageView.setFocusable(true);

        // Null and empty paths both count as no image, and the same test picks the status text
        // below.
        if (product.imagePath == null || product.imagePath.isEmpty()) {
            imageView.setImageResource(android.R.drawable.ic_menu_gallery);
        } else {
            // Any exception while loading the stored image falls back to the gallery icon instead
            // of leaving the preview empty.
            try {
                imageView.setImageURI(Uri.parse(product.imagePath));
            } catch (Exception error) {
                imageView.setImageResource(android.R.drawable.ic_menu_gallery);
            }
        }

        // Tapping the preview uses kind 1 with the product and context, and the change button uses
        // kind 2 with the context and this fragment. The remove button gets both preview views
        // directly through ImageClickListener kind 2.
        imageView.setOnClickListener(new ValidityClickListener(1, product, context));
        imageLayout.addView(imageView);

        TextView imageStatusLabel = new TextView(context);
        imageStatusLabel.setText((product.imagePath == null || product.imagePath.isEmpty()) ? "Nenhuma imagem adicionada" : "Imagem do produto carregada - Toque para visualizar");

        imageStatusLabel.setTextSize(12.0F);
        imageStatusLabel.setTextColor(ContextCompat.getColor(context, 2131034827));
        imageStatusLabel.setGravity(17);
        imageStatusLabel.setPadding(0, 8, 0, 16);
        imageLayout.addView(imageStatusLabel);

        // The fragment keeps only the most recently opened dialog's preview views. Opening another
        // dialog overwrites both references.
        this.productImageView = imageView;
        this.productImageText = imageStatusLabel;

        LinearLayout buttonsLayout = new LinearLayout(context);
        buttonsLayout.setOrientation(0);

        Button btnChangeImage = new Button(context);
        btnChangeImage.setText("ALTERAR IMAGEM");
        btnChangeImage.setTextSize(14.0F);

        LinearLayout.LayoutParams layoutParams12 = new LinearLayout.LayoutParams(0, 100, 1.0F);
        layoutParams12.setMargins(0, 0, 8, 0);

        btnChangeImage.setLayoutParams(layoutParams12);
        btnChangeImage.setBackgroundTintList(ContextCompat.getColorStateList(context, 2131034838));
        btnChangeImage.setTextColor(ContextCompat.getColor(context, 2131034842));
        btnChangeImage.setOnClickListener(new ValidityClickListener(2, context, this));
        buttonsLayout.addView(btnChangeImage);

        Button viewAux13 = new Button(context);
        viewAux13.setText("REMOVER");
        viewAux13.setTextSize(14.0F);

        LinearLayout.LayoutParams layoutParams14 = new LinearLayout.LayoutParams(0, 100, 1.0F);
        layoutParams14.setMargins(8, 0, 0, 0);

        viewAux13.setLayoutParams(layoutParams14);
        viewAux13.setBackgroundTintList(ContextCompat.getColorStateList(context, 2131034830));
        viewAux13.setTextColor(ContextCompat.getColor(context, android.R.color.white));
        viewAux13.setOnClickListener(new ImageClickListener(imageView, imageStatusLabel, this, 2));
        buttonsLayout.addView(viewAux13);

        imageLayout.addView(buttonsLayout);
        mainLayout.addView(imageLayout);

        scrollView.addView(mainLayout);

        // create() builds the dialog without showing it, so its window background and final
        // content can still be set before show().
        AlertDialog dialog = new AlertDialog.Builder(context).setView(scrollView).create();

        Window window = dialog.getWindow();

        // getWindow may return null, so the background is set only when a window exists.
        if (window != null) {
            window.setBackgroundDrawableResource(2131034828);
        }

        LinearLayout buttonLayout = new LinearLayout(context);
        buttonLayout.setOrientation(0);
        buttonLayout.setPadding(32, 24, 32, 24);
        buttonLayout.setBackgroundColor(ContextCompat.getColor(context, 2131034828));

        Button btnCancel = new Button(context);
        btnCancel.setText("CANCELAR");
        btnCancel.setTextSize(14.0F);
        btnCancel.setTextColor(ContextCompat.getColor(context, 2131034842));
        btnCancel.setBackgroundTintList(ContextCompat.getColorStateList(context, 2131034841));

        LinearLayout.LayoutParams layoutParams15 = new LinearLayout.LayoutParams(0, 120, 1.0F);
        layoutParams15.setMargins(0, 0, 8, 0);

        btnCancel.setLayoutParams(layoutParams15);
        // Cancel uses kind 3 and gets this fragment together with the dialog it belongs to.
        btnCancel.setOnClickListener(new ValidityClickListener(3, this, dialog));
        buttonLayout.addView(btnCancel);

        Button btnSave = new Button(context);
        btnSave.setText("SALVAR");
        btnSave.setTextSize(14.0F);
        btnSave.setTextColor(ContextCompat.getColor(context, 2131034842));
        btnSave.setBackgroundTintList(ContextCompat.getColorStateList(context, 2131034838));

        LinearLayout.LayoutParams layoutParams16 = new LinearLayout.LayoutParams(0, 120, 1.0F);
        layoutParams16.setMargins(8, 0, 8, 0);

        btnSave.setLayoutParams(layoutParams16);
        // The save listener receives the input views and the selectedDate holder rather than their
        // current values, so whatever the fields hold at the moment of the tap is what it sees.
        btnSave.setOnClickListener(new SaveProductListener(descInput, qtyInput, locationSpinner, categorySpinner, unitSpinner, selectedDate, this, product, context, dialog));
        buttonLayout.addView(btnSave);

        Button btnDelete = new Button(context);
        btnDelete.setText("REMOVER");
        btnDelete.setTextSize(14.0F);
        btnDelete.setTextColor(ContextCompat.getColor(context, android.R.color.white));
        btnDelete.setBackgroundTintList(ContextCompat.getColorStateList(context, 2131034830));

        LinearLayout.LayoutParams layoutParams17 = new LinearLayout.LayoutParams(0, 120, 1.0F);
        layoutParams17.setMargins(8, 0, 0, 0);

        btnDelete.setLayoutParams(layoutParams17);
        // Deletion uses ImageClickListener's three-argument form with this fragment, the dialog
        // and the product. The image-removal button above instead passes the preview views and
        // kind 2.
        btnDelete.setOnClickListener(new ImageClickListener(this, dialog, product));
        buttonLayout.addView(btnDelete);

        LinearLayout fullLayout = new LinearLayout(context);
        fullLayout.setOrientation(1);
        fullLayout.setBackgroundColor(ContextCompat.getColor(context, 2131034828));

        fullLayout.addView(scrollView);
        fullLayout.addView(buttonLayout);

        // The view given to the builder is replaced here, before show(). scrollView ends up only
        // inside fullLayout, and the button row stays fixed below the scrolling form.
        dialog.setView(fullLayout);
        dialog.show();
    }

    /**
     * The message repeats the description and the code so the user can see which item will go. The
     * positive listener receives the product and this fragment.
     */
    public final void showDeleteConfirm(Product product) {
        // The negative button has no listener, so it only dismisses the dialog. Removal happens
        // only through the positive button.
        new AlertDialog.Builder(requireContext())
            .setTitle("✗ Remover Produto")
            .setMessage("Tem certeza que deseja remover:\n\n■ " + product.description + "\n# " + product.code + "\n\n▲ Esta ação não pode ser desfeita!")
            .setPositiveButton("✗ SIM, REMOVER", new ProductActionListener(product, this))
            .setNegativeButton("✕ CANCELAR", null)
            .show();
    }

    /**
     * Draws one card per location group. Each card has a tappable header with counts and alert
     * icons, an alert panel when any item is expired or expiring and, only for expanded locations,
     * one card per category. A category's product rows appear only when its key is in
     * expandedCategories. Groups with no known location and every collapsed level add no views.
     */
    public final void renderProducts() {

        // Each call rebuilds every card from the current lists, so no views from a previous render
        // survive.
        this.productsContainer.removeAllViews();

        Context context = requireContext();

        // Used only for the date in brackets at the end of each product's expiry line.
        DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());

        // Groups keep the order in which each locationId first appears in products, because
        // LinkedHashMap preserves insertion order. A null locationId forms its own group, and it
        // is then dropped unless some location's identifier is also null.
        var productsByLocation = new LinkedHashMap<String, ArrayList<Product>>();
        for (Product product : this.products) {
            var group = productsByLocation.get(product.locationId);

            if (group == null) {
                group = new ArrayList<Product>();
                productsByLocation.put(product.locationId, group);
            }

            group.add(product);
        }

        // The count includes groups that are skipped below for having no known location, so it can
        // be higher than the number of cards drawn.
        Log.d(logTag, "🏬 Renderizando " + productsByLocation.size() + " locais");

        for (Map.Entry<String, ArrayList<Product>> entry : productsByLocation.entrySet()) {

            String locationId = entry.getKey();
            ArrayList<Product> locationProducts = entry.getValue();

            Location location = null;
            // Each group scans the whole locations list, so the work grows with the number of
            // groups times the number of locations.
            for (Location loc : locations) {
                if (Objects.equals(loc.identifier, locationId)) {
                    location = loc;
                    break;
                }
            }

            // A location group whose id matches no entry in locations is skipped whole. Its
            // products are not drawn anywhere, so locations must be filled before rendering.
            if (location == null) continue;

            // Expansion is looked up by the group key, while the category keys below use
            // finalLocation.identifier. The two strings are equal because of the match above.
            boolean isLocationExpanded = this.expandedLocations.contains(locationId);

            Context context1 = requireContext();

            MaterialCardView locationCard = new MaterialCardView(context1, null);
            locationCard.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
            locationCard.setCardBackgroundColor(ContextCompat.getColor(context1, 2131034839));
            locationCard.setCardElevation(8.0F);
            locationCard.setRadius(20.0F);

            LinearLayout cardLayout = new LinearLayout(context1);
            cardLayout.setOrientation(1);

            Context context2 = requireContext();
            final Location finalLocation = location;

            // One instant serves both header lists, so no product is counted in both. before(now)
            // means a negative difference, whose truncated day count is 0 or lower and so outside
            // 1 to 60.
            Date now = new Date();

            ArrayList<Product> expiredProducts = new ArrayList<>();
            for (Product product : locationProducts) {
                // The expired list uses the exact instant, not whole days. Something that expired
                // 2 hours ago is in this list, while its day count truncates to 0.
                if (product.expiryDate.before(now)) {
                    expiredProducts.add(product);
                }
            }

            // A vencer: entre 1 e 60 dias
            ArrayList<Product> expiringProducts = new ArrayList<>();
            for (Product product : locationProducts) {
                // The long millisecond difference is divided before the cast to int, so even a
                // date about 100 years ahead stays well inside int range.
                int daysLeft = (int) ((product.expiryDate.getTime() - now.getTime()) / 86400000);
                // The 86400000 divisor is 24 × 60 × 60 × 1000 ms, and integer division truncates
                // toward zero. An expiry 30 hours ahead gives 1 and is counted. One 12 hours ahead
                // gives 0 and is in neither list. One 61 days ahead is excluded.
                if (1 <= daysLeft && daysLeft < 61) {
                    expiringProducts.add(product);
                }
            }

            LinearLayout headerLayout = new LinearLayout(context2);
            headerLayout.setOrientation(0);
            headerLayout.setPadding(24, 24, 24, 24);
            headerLayout.setBackgroundColor(ContextCompat.getColor(context2, 2131034838));
            headerLayout.setClickable(true);
            headerLayout.setFocusable(true);
            headerLayout.setElevation(4.0F);

            LinearLayout iconLayout = new LinearLayout(context2);
            iconLayout.setOrientation(1);
            iconLayout.setGravity(17);
            iconLayout.setPadding(0, 0, 20, 0);

            TextView icon = new TextView(context2);
            icon.setText("▣");
            icon.setTextSize(32.0F);
            icon.setTextColor(ContextCompat.getColor(context2, 2131034842));
            icon.setGravity(17);

            TextView viewAux1 = new TextView(context2);
            viewAux1.setText("DEPÓSITO");
            viewAux1.setTextSize(10.0F);
            viewAux1.setTextColor(ContextCompat.getColor(context2, 2131034827));
            viewAux1.setGravity(17);

            iconLayout.addView(icon);
            iconLayout.addView(viewAux1);
            headerLayout.addView(iconLayout);

            LinearLayout textLayout = new LinearLayout(context2);
            textLayout.setOrientation(1);

            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(0,-2,1.0F);
            textLayout.setLayoutParams(textParams);

            TextView locationNameText = new TextView(context2);
            // Locale.ROOT keeps the upper-casing the same on every device, whatever the user's
            // language rules for letters such as i.
            locationNameText.setText(finalLocation.name.toUpperCase(Locale.ROOT));
            locationNameText.setTextSize(20.0F);
            locationNameText.setTextColor(ContextCompat.getColor(context2, 2131034842));
            locationNameText.setTypeface(null, Typeface.BOLD);

            TextView statsText = new TextView(context2);

            StringBuilder statsBuilder = new StringBuilder();
            // The word "produto" is used only for a count of exactly 1. A group is never empty,
            // because it is created on its first product.
            statsBuilder.append("■ " + locationProducts.size() + " " + (locationProducts.size() == 1 ? "produto" : "produtos"));

            // The separator and the alert parts appear only when at least one list is non-empty.
            // For example, 5 products with 2 expired and 1 expiring read "■ 5 produtos • ✗ 2
            // vencidos • ▲ 1 a vencer".
            if (!expiredProducts.isEmpty() || !expiringProducts.isEmpty()) {
                statsBuilder.append(" • ");

                if (!expiredProducts.isEmpty()) {
                    // The plural "s" is added only above 1, giving "✗ 1 vencido" and "✗ 2
                    // vencidos".
                    statsBuilder.append("✗ " + expiredProducts.size() + " vencido" + (expiredProducts.size() > 1 ? "s" : ""));
                }

                if (!expiringProducts.isEmpty()) {
                    if (!expiredProducts.isEmpty()) statsBuilder.append(" • ");
                    statsBuilder.append("▲ " + expiringProducts.size() + " a vencer");
                }
            }

            statsText.setText(statsBuilder.toString());
            statsText.setTextSize(14.0F);
            statsText.setTextColor(ContextCompat.getColor(context2, 2131034827));

            textLayout.addView(locationNameText);
            textLayout.addView(statsText);
            headerLayout.addView(textLayout);

            LinearLayout alertLayout = new LinearLayout(context2);
            alertLayout.setOrientation(0);
            alertLayout.setGravity(16);
            alertLayout.setPadding(16, 0, 16, 0);

            if (!expiredProducts.isEmpty()) {
                TextView expiredIcon = new TextView(context2);
                expiredIcon.setText("✗");
                expiredIcon.setTextSize(28.0F);
                expiredIcon.setTextColor(ContextCompat.getColor(context2, 2131034830));
                expiredIcon.setPadding(8, 0, 8, 0);
                // Each alert icon gets this card's own list and location, with kind 0 for the
                // expired list and kind 1 for the expiring one. An icon is added only when its
                // list is non-empty.
                expiredIcon.setOnClickListener(new ExpiryAlertClickListener(this, finalLocation, expiredProducts, 0));
                alertLayout.addView(expiredIcon);
            }

            if (!expiringProducts.isEmpty()) {
                TextView expiringIcon = new TextView(context2);
                expiringIcon.setText("▲");
                expiringIcon.setTextSize(28.0F);
                expiringIcon.setTextColor(ContextCompat.getColor(context2, 2131034843));
                expiringIcon.setPadding(8, 0, 8, 0);
                expiringIcon.setOnClickListener(new ExpiryAlertClickListener(this, finalLocation, expiringProducts, 1));
                alertLayout.addView(expiringIcon);
            }

            headerLayout.addView(alertLayout);

            LinearLayout toggleLayout = new LinearLayout(context2);
            toggleLayout.setOrientation(1);
            toggleLayout.setGravity(17);

            TextView toggleIcon = new TextView(context2);
            // The arrow and label show the state read at the start of this card. Every toggle
            // redraws the whole list, so they stay in step with expandedLocations.
            toggleIcon.setText(isLocationExpanded ? "▲" : "▼");
            toggleIcon.setTextSize(24.0F);
            toggleIcon.setTextColor(ContextCompat.getColor(context2, 2131034842));
            toggleIcon.setGravity(17);

            TextView toggleLabel = new TextView(context2);
            toggleLabel.setText(isLocationExpanded ? "FECHAR" : "ABRIR");
            toggleLabel.setTextSize(8.0F);
            toggleLabel.setTextColor(ContextCompat.getColor(context2, 2131034827));
            toggleLabel.setGravity(17);

            toggleLayout.addView(toggleIcon);
            toggleLayout.addView(toggleLabel);
            headerLayout.addView(toggleLayout);

            cardLayout.addView(headerLayout);

            // Alertas de vencimento
            Context context3 = requireContext();
            // The expired and expiring lists are rebuilt here from a fresh clock reading. The
            // header counts come from the earlier lists and now.
            Date now2 = new Date();

            ArrayList<Product> expiredProducts2 = new ArrayList<>();
            for (Product product : locationProducts) {
                if (product.expiryDate.before(now2)) {
                    expiredProducts2.add(product);
                }
            }

            ArrayList<Product> expiringProducts2 = new ArrayList<>();
            for (Product product : locationProducts) {
                int daysLeft = (int) ((product.expiryDate.getTime() - now2.getTime()) / 86400000);
                if (1 <= daysLeft && daysLeft < 61) {
                    expiringProducts2.add(product);
                }
            }

            LinearLayout layoutAux = null;

            // The red panel is created only when at least one list has items, and otherwise
            // layoutAux stays null and nothing is added.
            if (!expiredProducts2.isEmpty() || !expiringProducts2.isEmpty()) {
                LinearLayout alertLayout2 = new LinearLayout(context3);
                alertLayout2.setOrientation(1);
                alertLayout2.setPadding(16, 16, 16, 16);
                alertLayout2.setBackgroundColor(ContextCompat.getColor(context3, 2131034830));

                if (!expiredProducts2.isEmpty()) {
                    // The card uses the same colour resource id as the panel behind it. isExpired
                    // true makes its lines count days since expiry.
                    MaterialCardView card = buildExpirySection("✗ PRODUTOS VENCIDOS", expiredProducts2, 2131034830, true);
                    alertLayout2.addView(card);
                }

                if (!expiringProducts2.isEmpty()) {
                    MaterialCardView card = buildExpirySection("▲ PRODUTOS A VENCER (60 DIAS)", expiringProducts2, 2131034843, false);
                    alertLayout2.addView(card);

                    // The spacer goes after the expiring card and only when both cards are
                    // present.
                    if (!expiredProducts2.isEmpty()) {
                        View spacer = new View(context3);
                        spacer.setLayoutParams(new LinearLayout.LayoutParams(-1, 12));
                        alertLayout2.addView(spacer);
                    }
                }

                layoutAux = alertLayout2;
            }

            if (layoutAux != null) {
                cardLayout.addView(layoutAux);
            }

            // A collapsed location shows only its header and alert panel. The category cards and
            // product rows are not built at all, so their listeners do not exist until the
            // location is opened.
            if (isLocationExpanded) {

                Context context2_aux = requireContext();
                LinearLayout categoriesLayout = new LinearLayout(context2_aux);
                categoriesLayout.setOrientation(1);
                categoriesLayout.setPadding(16, 0, 16, 16);

                // Products are grouped with their Category object as the map key. Two products
                // share a card only if their categories are equal as keys, and cards keep
                // first-seen order.
                var productsByCategory = new LinkedHashMap<Category, ArrayList<Product>>();

                for (Product product : locationProducts) {
                    var group2 = productsByCategory.get(product.category);

                    if (group2 == null) {
                        group2 = new ArrayList<Product>();
                        productsByCategory.put(product.category, group2);
                    }

                    group2.add(product);
                }

                for (Map.Entry<Category, ArrayList<Product>> candidate : productsByCategory.entrySet()) {

                    Category category = candidate.getKey();
                    ArrayList<Product> categoryProducts = candidate.getValue();

                    // For location "L1" and category "C2" the key is "L1_C2". This exact string is
                    // tested against expandedCategories and handed to the category header's
                    // listener.
                    String categoryId = category.identifier;
                    // Category expansion is keyed by location identifier, then "_", then category
                    // identifier. The same category under two locations therefore expands
                    // independently, and the header listener receives this exact key.
                    String categoryKey = finalLocation.identifier + "_" + categoryId;

                    boolean isCategoryExpanded = expandedCategories.contains(categoryKey);

                    Context categoryContext = requireContext();

                    MaterialCardView categoryCard = new MaterialCardView(categoryContext, null);
                    categoryCard.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
                    categoryCard.setCardBackgroundColor(ContextCompat.getColor(categoryContext, 2131034841));
                    categoryCard.setCardElevation(6.0F);
                    categoryCard.setRadius(16.0F);

                    LinearLayout categoryLayout = new LinearLayout(categoryContext);
                    categoryLayout.setOrientation(1);

                    LinearLayout categoryHeader = new LinearLayout(categoryContext);
                    categoryHeader.setOrientation(0);
                    categoryHeader.setPadding(20, 20, 20, 20);
                    categoryHeader.setBackgroundColor(ContextCompat.getColor(categoryContext, 2131034827));
                    categoryHeader.setClickable(true);
                    categoryHeader.setFocusable(true);

                    TextView categoryIcon = new TextView(categoryContext);
                    
                    // Matching is case-insensitive and by substring, so "Água Mineral" gets "◉". A
                    // name containing both "Alimentos" and "Água" gets "◈", because Alimentos is
                    // tested first.
                    String categoryName = category.name;
                    // In the ternary chain the first matching name decides the icon, and any other
                    // name falls back to "■".
                    categoryIcon.setText(
                        StringsKt.contains(categoryName, "Alimentos", true) ? "◈" :
                        StringsKt.contains(categoryName, "Água", true) ? "◉" :
                        StringsKt.contains(categoryName, "Medicamentos", true) ? "◐" :
                        StringsKt.contains(categoryName, "Higiene", true) ? "◑" :
                        StringsKt.contains(categoryName, "Ferramentas", true) ? "◎" :
                        StringsKt.contains(categoryName, "Vestuário", true) ? "◍" :
                        StringsKt.contains(categoryName, "Combustível", true) ? "◌" :
                        StringsKt.contains(categoryName, "Equipamentos", true) ? "◒" : "■"
                    );
                    categoryIcon.setTextSize(24.0F);
                    categoryIcon.setTextColor(ContextCompat.getColor(categoryContext, 2131034828));
                    categoryIcon.setPadding(0, 0, 16, 0);
                    categoryHeader.addView(categoryIcon);

                    LinearLayout categoryInfo = new LinearLayout(categoryContext);
                    categoryInfo.setOrientation(1);
                    categoryInfo.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0F));

                    TextView categoryTitle = new TextView(categoryContext);
                    categoryTitle.setText(categoryName);
                    categoryTitle.setTextSize(18.0F);
                    categoryTitle.setTextColor(ContextCompat.getColor(categoryContext, 2131034828));
                    categoryTitle.setTypeface(null, Typeface.BOLD);

                    TextView categoryCount = new TextView(categoryContext);
                    // As in the location header, the singular is used only for exactly one
                    // product, and a category group always has at least one.
                    categoryCount.setText(categoryProducts.size() + " " + (categoryProducts.size() == 1 ? "produto" : "produtos"));
                    categoryCount.setTextSize(14.0F);
                    categoryCount.setTextColor(ContextCompat.getColor(categoryContext, 2131034828));
                    categoryCount.setAlpha(0.8F);

                    categoryInfo.addView(categoryTitle);
                    categoryInfo.addView(categoryCount);
                    categoryHeader.addView(categoryInfo);

                    TextView expandIcon = new TextView(categoryContext);
                    expandIcon.setText(isCategoryExpanded ? "▲" : "▼");
                    expandIcon.setTextSize(20.0F);
                    expandIcon.setTextColor(ContextCompat.getColor(categoryContext, 2131034828));
                    categoryHeader.addView(expandIcon);
                    // The whole category header reacts to taps with kind 5 and the combined key,
                    // not the category object.
                    categoryHeader.setOnClickListener(new ValidityClickListener(5, this, categoryKey));

                    categoryLayout.addView(categoryHeader);

                    // Rows are built only for an expanded category. A collapsed one shows its
                    // header with the count and a down arrow.
                    if (isCategoryExpanded) {
                        LinearLayout productsListLayout = new LinearLayout(categoryContext);
                        productsListLayout.setOrientation(1);
                        productsListLayout.setPadding(12, 12, 12, 12);

                        for (Product prod : categoryProducts) {

                            Context context4 = requireContext();

                            // Each product takes its own clock reading, so rows built a moment
                            // apart can differ by one day right at a day boundary.
                            Date nowDate = new Date();
                            // With truncation, days is 0 both for an expiry later today and for
                            // one that passed less than 24 hours ago, so both get the VENCE HOJE
                            // text.
                            int days = (int) ((prod.expiryDate.getTime() - nowDate.getTime()) / 86400000);

                            // ===== CONTAINER PRINCIPAL =====
                            LinearLayout productLayout = new LinearLayout(context4);
                            productLayout.setOrientation(1);
                            productLayout.setPadding(16, 16, 16, 16);
                            productLayout.setBackgroundColor(ContextCompat.getColor(context4, 2131034828));

                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
                            params.setMargins(0, 8, 0, 8);
                            productLayout.setLayoutParams(params);

                            productLayout.setClickable(true);
                            productLayout.setFocusable(true);

                            // ===== LINHA SUPERIOR =====
                            LinearLayout topRow = new LinearLayout(context4);
                            topRow.setOrientation(0);
                            topRow.setGravity(16);

                            // ===== IMAGEM =====
                            FrameLayout imageFrame = new FrameLayout(context4);

                            LinearLayout.LayoutParams frameParams = new LinearLayout.LayoutParams(80, 80);
                            imageFrame.setLayoutParams(frameParams);

                            // The coloured frame with its 2-pixel padding appears only for
                            // products with an image, giving a border around the photo.
                            if (prod.imagePath != null && !prod.imagePath.isEmpty()) {
                                imageFrame.setBackgroundColor(ContextCompat.getColor(context4, 2131034840));
                                imageFrame.setPadding(2, 2, 2, 2);
                            }

                            ImageView productImage = new ImageView(context4);

                            FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(-1, -1);
                            productImage.setLayoutParams(imageParams);

                            productImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            productImage.setBackgroundColor(ContextCompat.getColor(context4, 2131034827));
                            productImage.setPadding(4, 4, 4, 4);
                            productImage.setClickable(true);
                            productImage.setFocusable(true);

                            if (prod.imagePath != null && !prod.imagePath.isEmpty()) {
                                try {
                                    productImage.setImageURI(Uri.parse(prod.imagePath));
                                } catch (Exception e) {
                                    productImage.setImageResource(android.R.drawable.ic_menu_gallery);
                                }
                            } else {
                                productImage.setImageResource(android.R.drawable.ic_menu_gallery);
                            }

                            // The thumbnail's listener gets the image view, the product, the
                            // context and this fragment, so it acts on that one row.
                            productImage.setOnClickListener(new DialogClickListener(productImage, prod, context4, this));

                            TextView imageIndicator = new TextView(context4);
                            // A filled circle marks a product with an image path and an empty one
                            // marks a product without. The path is only tested, not checked on
                            // disk.
                            imageIndicator.setText((prod.imagePath != null && !prod.imagePath.isEmpty()) ? "●" : "○");
                            imageIndicator.setTextSize(16.0F);
                            imageIndicator.setTextColor(ContextCompat.getColor(context4, 2131034842));
                            imageIndicator.setGravity(17);

                            FrameLayout.LayoutParams indicatorParams = new FrameLayout.LayoutParams(-2,-2);
                            indicatorParams.gravity = 8388661;
                            indicatorParams.setMargins(0, 4, 4, 0);

                            imageIndicator.setLayoutParams(indicatorParams);

                            imageFrame.addView(productImage);
                            imageFrame.addView(imageIndicator);
                            topRow.addView(imageFrame);

                            // ===== TEXTO =====
                            LinearLayout textContainer = new LinearLayout(context4);
                            textContainer.setOrientation(1);
                            textContainer.setPadding(16, 0, 16, 0);

                            LinearLayout.LayoutParams textContainerParams = new LinearLayout.LayoutParams(0,-2,1.0F);
                            textContainer.setLayoutParams(textContainerParams);

                            TextView prodTitle = new TextView(context4);
                            prodTitle.setText(prod.description);
                            prodTitle.setTextSize(18.0F);
                            prodTitle.setTextColor(ContextCompat.getColor(context4, 2131034842));
                            prodTitle.setTypeface(null, Typeface.BOLD);

                            TextView prodSpecs = new TextView(context4);
                            // The quantity is joined as-is with the unit name, for example "■ 2.5
                            // kg" for a quantity of 2.5 in a unit named kg.
                            prodSpecs.setText("■ " + prod.quantity + " " + prod.unit.name);
                            prodSpecs.setTextSize(16.0F);
                            prodSpecs.setTextColor(ContextCompat.getColor(context4, 2131034827));

                            // The status thresholds apply in order: below 0 is expired, 0 is
                            // today, up to 7 days and up to 30 days each get their own text, and
                            // beyond that the item is valid. For example, days = -3 shows "VENCIDO
                            // há 3 dias".
                            TextView prodExpiry = new TextView(context4);

                            String status =
                                (days < 0) ? "✗ VENCIDO há " + (-days) + " dias" :
                                (days == 0) ? "▲ VENCE HOJE" :
                                (days <= 7) ? "▲ Vence em " + days + " dias" :
                                (days <= 30) ? "◗ Vence em " + days + " dias" :
                                "✓ Válido por " + days + " dias";

                            // The status is followed by the expiry date in brackets. With days =
                            // 45 the text is "✓ Válido por 45 dias". The value 7 is the last shown
                            // with "▲" and 30 the last with "◗".
                            prodExpiry.setText(status + " (" + dateFormat.format(prod.expiryDate) + ")");
                            prodExpiry.setTextSize(14.0F);

                            // The colour uses the same cut-offs as the text, with one colour below
                            // 0, a second from 0 to 30 and a third above 30.
                            prodExpiry.setTextColor(
                                (days < 0) ? ContextCompat.getColor(context4, 2131034830) :
                                (days <= 30) ? ContextCompat.getColor(context4, 2131034843) :
                                ContextCompat.getColor(context4, 2131034840)
                            );

                            textContainer.addView(prodTitle);
                            textContainer.addView(prodSpecs);
                            textContainer.addView(prodExpiry);

                            topRow.addView(textContainer);
                            productLayout.addView(topRow);

                            // ===== FOOTER =====
                            LinearLayout footerRow = new LinearLayout(context4);
                            footerRow.setOrientation(0);
                            footerRow.setPadding(0, 12, 0, 0);
                            footerRow.setGravity(16);

                            TextView codeText = new TextView(context4);
                            codeText.setText("# " + prod.code);
                            codeText.setTextSize(12.0F);
                            codeText.setTextColor(ContextCompat.getColor(context4, 2131034827));

                            LinearLayout.LayoutParams codeParams = new LinearLayout.LayoutParams(0,-2,1.0F);
                            codeText.setLayoutParams(codeParams);

                            footerRow.addView(codeText);

                            // ===== AÇÕES =====
                            LinearLayout actionsLayout = new LinearLayout(context4);
                            actionsLayout.setOrientation(0);
                            actionsLayout.setGravity(8388613);

                            // The "◉" button exists only for products with an image and uses
                            // ImageClickListener kind 0 with the context, the product and this
                            // fragment.
                            if (prod.imagePath != null && !prod.imagePath.isEmpty()) {
                                TextView locationBtn = new TextView(context4);
                                locationBtn.setText("◉");
                                locationBtn.setTextSize(16.0F);
                                locationBtn.setTextColor(ContextCompat.getColor(context4, 2131034842));
                                locationBtn.setBackgroundColor(ContextCompat.getColor(context4, 2131034827));
                                locationBtn.setPadding(12, 8, 12, 8);
                                locationBtn.setGravity(17);
                                locationBtn.setClickable(true);
                                locationBtn.setFocusable(true);
                                locationBtn.setElevation(2.0F);

                                LinearLayout.LayoutParams locationParams = new LinearLayout.LayoutParams(-2,-2);
                                locationParams.setMargins(8, 0, 8, 0);

                                locationBtn.setLayoutParams(locationParams);
                                locationBtn.setOnClickListener(new ImageClickListener(context4, prod, this, 0));

                                actionsLayout.addView(locationBtn);
                            }

                            TextView editButton = new TextView(context4);
                            editButton.setText("EDITAR");
                            editButton.setTextSize(12.0F);
                            editButton.setTextColor(ContextCompat.getColor(context4, android.R.color.white));
                            editButton.setBackgroundColor(ContextCompat.getColor(context4, 2131034838));
                            editButton.setPadding(16, 8, 16, 8);
                            editButton.setGravity(17);
                            editButton.setClickable(true);
                            editButton.setFocusable(true);
                            // Edit, delete and the whole-row tap share DetailsClickListener, with
                            // kinds 0, 1 and 2 and the same product.
                            editButton.setOnClickListener(new DetailsClickListener(this, prod, 0));

                            TextView deleteButton = new TextView(context4);
                            deleteButton.setText("REMOVER");
                            deleteButton.setTextSize(12.0F);
                            deleteButton.setTextColor(ContextCompat.getColor(context4, android.R.color.white));
                            deleteButton.setBackgroundColor(ContextCompat.getColor(context4, 2131034830));
                            deleteButton.setPadding(16, 8, 16, 8);
                            deleteButton.setGravity(17);
                            deleteButton.setClickable(true);
                            deleteButton.setFocusable(true);

                            LinearLayout.LayoutParams deleteParams = new LinearLayout.LayoutParams(-2,-2);
                            deleteParams.setMargins(8, 0, 0, 0);

                            deleteButton.setLayoutParams(deleteParams);
                            deleteButton.setOnClickListener(new DetailsClickListener(this, prod, 1));

                            actionsLayout.addView(editButton);
                            actionsLayout.addView(deleteButton);

                            footerRow.addView(actionsLayout);
                            productLayout.addView(footerRow);

                            // ===== CLICK =====
                            productLayout.setOnClickListener(new DetailsClickListener(this, prod, 2));

                            // The description differs for products with and without an image,
                            // matching the indicator dot above.
                            productImage.setContentDescription(
                                (prod.imagePath != null && !prod.imagePath.isEmpty()) ?
                                "Imagem do produto " + prod.description + ". Toque para visualizar em tela cheia." :
                                "Produto sem imagem cadastrada. Toque em editar para adicionar uma foto."
                            );

                            productsListLayout.addView(productLayout);

                            // A divider follows every product, including the last one in a
                            // category.
                            View divider = new View(categoryContext);
                            LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(-1, 2);

                            divider.setLayoutParams(dividerParams);
                            divider.setBackgroundColor(ContextCompat.getColor(categoryContext, 2131034829));

                            productsListLayout.addView(divider);
                        }

                        categoryLayout.addView(productsListLayout);
                    }

                    categoryCard.addView(categoryLayout);
                    categoriesLayout.addView(categoryCard);

                    // A spacer follows every category card, including the last one in a location.
                    View spacer = new View(context2_aux);
                    spacer.setLayoutParams(new LinearLayout.LayoutParams(-1, 12));
                    categoriesLayout.addView(spacer);
                }
                cardLayout.addView(categoriesLayout);
            }

            // The header listener is attached only after the card body is built. It receives the
            // Location itself, not just its id.
            headerLayout.setOnClickListener(new ValidityClickListener(4, this, finalLocation));
            locationCard.addView(cardLayout);

            this.productsContainer.addView(locationCard);

            // A spacer follows each location card, including the last, so the list always ends
            // with 24 pixels of space.
            View spacer4 = new View(context);
            spacer4.setLayoutParams(new LinearLayout.LayoutParams(-1, 24));
            this.productsContainer.addView(spacer4);
        }

        Log.d(logTag, "✓ INVENTÁRIO ULTIMATE renderizado com SUCESSO!");
    }

    /**
     * Flips one location in expandedLocations and redraws everything. The local named locations
     * here is that set, not the fragment's locations list.
     */
    public final void toggleLocation(String locationId) {
        LinkedHashSet<String> locations = this.expandedLocations;
        
        if (locations.contains(locationId)) {
            locations.remove(locationId);
            LinkedHashSet<String> categories = this.expandedCategories;

            // Collapsing a location also prunes expandedCategories, using the predicate built from
            // this id. Expanding adds only the location and leaves category keys untouched.
            LocationKeyPredicate predicate = new LocationKeyPredicate(locationId, 1);

            Iterator<String> iterator = categories.iterator();

            while (iterator.hasNext()) {
                // Keys are dropped through iterator.remove, so the set can be changed during the
                // loop without a ConcurrentModificationException.
                if ((Boolean) predicate.invoke(iterator.next())) {
                    iterator.remove();
                }
            }
        } else {
            locations.add(locationId);
        }

        // The whole list is rebuilt on every toggle. The log line afterwards reads the set's new
        // state.
        renderProducts();

        String status = locations.contains(locationId) ? "EXPANDIDO" : "RECOLHIDO";
        Log.d(logTag, "⇅ Local " + locationId + " " + status);
    }

    /**
     * Replaces products from ProductManager and then either shows the empty state or renders.
     */
    public final void loadData() {
        // The list is cleared before copying, so repeated loads replace the products instead of
        // appending duplicates.
        this.products.clear();
        // This method does not reload storage. It copies what ProductManager already holds, and
        // the explicit loadProducts call is in onViewCreated.
        this.products.addAll((Collection) ProductManager.getProducts());

        String message = "📊 Inventário atualizado - Total: " + this.products.size() + " produtos";
        Log.d(this.logTag, message);

        // When the list is empty, renderProducts is skipped, so the container keeps its earlier
        // children while its visibility changes.
        if (this.products.isEmpty()) {
            this.emptyMessageLayout.setVisibility(0);
            this.productsContainer.setVisibility(8);
            this.expandAllButton.setVisibility(8);
            return;
        }

        this.emptyMessageLayout.setVisibility(8);
        this.productsContainer.setVisibility(0);
        this.expandAllButton.setVisibility(0);
        renderProducts();
    }

    /**
     * On first display onViewCreated has already called loadData, so this call renders the same
     * list a second time. On later resumes it is the only reload.
     */
    @Override
    public final void onResume() {
        // The product list is reloaded and redrawn every time this override runs.
        super.onResume();

        Log.d(this.logTag, "⇅ INVENTÁRIO ULTIMATE - Atualizando dados...");
        loadData();
    }

    /**
     * Handles a capture result through the request-code route. It checks the stored path, then
     * writes a compressed copy and a thumbnail beside it, ending with a Pair of their absolute
     * paths or two nulls.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {

        // super runs first and whatever the result code, so the base class still sees every
        // result.
        super.onActivityResult(requestCode, resultCode, data);

        // Only the request code held in requestImageCapture is handled here. Results for any other
        // request pass through to super and nothing more.
        if (requestCode == this.requestImageCapture && resultCode == -1) {

            String imagePath = this.imagePath;
            String productCode = this.productCode;

            Pair result;
            try {
                File file = new File(imagePath);
                // This is reached only with the path that launchCamera stored in imagePath. If the
                // camera wrote nothing, the file is missing and the result carries two nulls.
                if (!file.exists()) {
                    Log.e("ImageUtils", "❌ Arquivo de imagem não existe: ".concat(imagePath));
                    result = new Pair(null, null);
                } else {
                    long currentTimeMillis = System.currentTimeMillis();
                    // The derived files go in the same folder as the raw capture, which
                    // launchCamera places in the app's pictures directory.
                    File parentFile = file.getParentFile();
                    // A path with no parent gives nowhere to put the derived files, so it is
                    // treated like a failed capture.
                    if (parentFile == null) {
                        result = new Pair(null, null);
                    } else {
                        // The compressed copy and the thumbnail take their names from the same
                        // currentTimeMillis reading, so each pair shares one timestamp and a later
                        // capture gets a different pair.
                        File compressedFile = new File(parentFile, productCode + "_" + currentTimeMillis + "_compressed.jpg");
                        File thumbnailFile = new File(parentFile, productCode + "_" + currentTimeMillis + "_thumb.jpg");
                        // The thumbnail is made from the compressed copy, not from the raw
                        // capture, and only when compression reports success. Otherwise both
                        // result paths are null and the raw file stays where it is.
                        if (ImageUtils.compressImage(imagePath, compressedFile.getAbsolutePath())) {
                            // With ImageUtils' limits, a 4000 × 3000 capture is scaled by
                            // 1024/4000 = 0.256 to 1024 × 768 for the compressed copy. The
                            // thumbnail is then scaled from that copy by 200/1024 to 200 × 150.
                            ImageUtils.createThumbnail(compressedFile.getAbsolutePath(), thumbnailFile.getAbsolutePath());
                            // The raw capture is deleted only after the compressed copy exists.
                            // Any failure before this point leaves the original file on disk.
                            file.delete();
                            Log.d("ImageUtils", "✅ Imagem da câmera processada: " + compressedFile.getAbsolutePath());
                            result = new Pair(compressedFile.getAbsolutePath(), thumbnailFile.getAbsolutePath());
                        } else {
                            result = new Pair(null, null);
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception from file checks, decoding or writing ends here. Files already
                // written before the exception remain on disk.
                Log.e("ImageUtils", "❌ Erro ao processar imagem da câmera: " + e.getMessage());
                // Every failure path ends with the same empty result, so callers cannot tell a
                // missing file from a compression error.
                result = new Pair(null, null);
            }

            String compressedPath = (String) result.getFirst();
        }
    }

}
