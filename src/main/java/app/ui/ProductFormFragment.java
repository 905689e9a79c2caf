/*
 * Drives a product entry form. When the view is created it binds the widgets and registers the
 * gallery, camera and permission launchers. It then loads products, locations, categories and
 * units, fills the three dropdowns and attaches the click and text listeners. Finally it shows a
 * new product code and a product/location count. Other classes in this package write back into its
 * public fields: CategoryTextWatcher fills the category, ExpiryDatePickerListener sets the expiry,
 * and ImageResultHandler sets the preview and imageUri. They also call openCamera and showToast.
 * Every method that touches a view must run after initializeViews. Each widget field stays null
 * until then, and using it earlier throws UninitializedPropertyAccessException with the layout id.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import app.inventory.CategoryCatalog;
import app.inventory.Category;
import app.inventory.Location;
import app.inventory.MeasureUnit;
import app.inventory.UnitCatalog;
import app.location.data.LocalManager;
import app.location.data.ProductManager;
import codegen.CodeGenerator;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

public final class ProductFormFragment extends Fragment {
    /**
     * Tag for every log line of the form and of the helper classes that log through their owner.
     */
    public final String logTag;
    /**
     * All widget fields below are null until initializeViews assigns them from the layout.
     */
    public TextView statsText;
    public TextView codeText;
    public TextView generateCodeButton;
    public EditText descriptionField;
    public EditText quantityField;
    public EditText expiryField;
    public AutoCompleteTextView unitField;
    public AutoCompleteTextView categoryField;
    public AutoCompleteTextView locationField;
    public Button addStockButton;
    public Button clearButton;
    public ImageView imagePreview;
    public TextView selectImageButton;
    public TextView takePhotoButton;
    public TextView noExpiryButton;
    public TextView oneMonthButton;
    public TextView threeMonthsButton;
    public TextView sixMonthsButton;
    public TextView oneYearButton;

    /**
     * Starts as an empty string, so it is never null. generateCode replaces it and shows it in
     * codeText.
     */
    public String currentCode;
    /**
     * Null means no expiry has been chosen. It is set by setExpiryFromNow and
     * ExpiryDatePickerListener, and reset by clearForm.
     */
    public Date expiryDate;
    public String imageUri;
    /**
     * Kept non-null, with an empty string for "no photo". openCamera sets it before launching the
     * camera, and the camera result handler reads it.
     */
    public String photoPath;

    /**
     * These lists are refilled by loadData and turned into dropdown names by setupAdapters. The
     * size of locations also feeds the statistics line.
     */
    public final ArrayList categories;
    public final ArrayList units;
    public final ArrayList locations;
    /**
     * These stay null until setupImageLaunchers runs. openCamera checks cameraLauncher and throws
     * if it is still unset.
     */
    public ActivityResultLauncher galleryLauncher;
    public ActivityResultLauncher cameraLauncher;
    public ActivityResultLauncher permissionLauncher;

    public ProductFormFragment() {
        logTag = "CadastroFinal";
        currentCode = "";
        photoPath = "";
        categories = new ArrayList();
        units = new ArrayList();
        locations = new ArrayList();
    }

    @Override
    public final void onResume() {
        // Refreshes the count each time the fragment resumes, so changes made to
        // ProductManager.products while it was paused show up.
        super.onResume();
        this.updateStatistics();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        Log.d(this.logTag,"🚀 Cadastro FINAL iniciado");
        // The order matters. Views must exist before anything writes to them. Lists must be loaded
        // before setupAdapters reads them. The dropdowns and listeners must be in place before the
        // first code and statistics are shown.
        this.initializeViews(view);
        this.setupImageLaunchers();
        this.loadData();
        this.setupAdapters();
        this.setupListeners();
        this.generateCode();
        this.updateStatistics();
    }

    private final void initializeViews(View view) {
        // Each lookup fails at once with a NullPointerException if the layout lacks that id. Each
        // cast must match the widget type declared in the layout.
        View found = view.findViewById(R.id.txtEstatisticas);
        Intrinsics.checkNotNullExpressionValue(found, "findViewById(...)");
        this.statsText = (TextView)found;
        found = view.findViewById(R.id.txtCodigoGerado);
        Intrinsics.checkNotNullExpressionValue(found, "findViewById(...)");
        this.codeText = (TextView)found;
        found = view.findViewById(R.id.btnGerarNovoCodigo);
        Intrinsics.checkNotNullExpressionValue(found, "findViewById(...)");
        this.generateCodeButton = (TextView)found;
        found = view.findViewById(R.id.edtDescricao);
        Intrinsics.checkNotNullExpressionValue(found, "findViewById(...)");
        this.descriptionField = (EditText)found;
        found = view.findViewById(R.id.edtQuantidade);
        Intrinsics.checkNotNullExpressionValue(found, "findViewById(...)");
        this.quantityField = (EditText)found;
        found = view.findViewById(R.id.edtDataValidade);
        Intrinsics.checkNotNullExpressionValue(found, "findViewById(...)");
        this.expiryField = (EditText)found;
        found = view.findViewById(R.id.spnUnidade);
        Intrinsics.checkNotNullExpressionValue(found, "findViewById(...)");
        this.unitField = (AutoCompleteTextView)found;
        found = view.findViewById(R.id.spnCategoria);
        Intrinsics.checkNotNullExpressionValue(found, "findViewById(...)");
        this.categoryField = (AutoCompleteTextView)found;
        found = view.findViewById(R.id.spnLocal);
        Intrinsics.checkNotNullExpressionValue(found, "findViewById(...)");
        this.locationField = (AutoCompleteTextView)found;
        found = view.findViewById(R.id.btnAdicionarEstoque);
        Intrinsics.checkNotNullExpressionValue(found, "findViewById(...)");
        this.addStockButton = (Button)found;
        found = view.findViewById(R.id.btnLimparFormulario);
        Intrinsics.checkNotNullExpressionValue(found, "findViewById(...)");
        this.clearButton = (Button)found;
        found = view.findViewById(R.id.imgPreview);
        Intrinsics.checkNotNullExpressionValue(found, "findViewById(...)");
        this.imagePreview = (ImageView)found;
        found = view.findViewById(R.id.btnSelecionarImagem);
        Intrinsics.checkNotNullExpressionValue(found, "findViewById(...)");
        this.selectImageButton = (TextView)found;
        found = view.findViewById(R.id.btnTirarFoto);
        Intrinsics.checkNotNullExpressionValue(found, "findViewById(...)");
        this.takePhotoButton = (TextView)found;
        found = view.findViewById(R.id.btnSemValidade);
        Intrinsics.checkNotNullExpressionValue(found, "findViewById(...)");
        this.noExpiryButton = (TextView)found;
        found = view.findViewById(R.id.btnValidade1Mes);
        Intrinsics.checkNotNullExpressionValue(found, "findViewById(...)");
        this.oneMonthButton = (TextView)found;
        found = view.findViewById(R.id.btnValidade3Meses);
        Intrinsics.checkNotNullExpressionValue(found, "findViewById(...)");
        this.threeMonthsButton = (TextView)found;
        found = view.findViewById(R.id.btnValidade6Meses);
        Intrinsics.checkNotNullExpressionValue(found, "findViewById(...)");
        this.sixMonthsButton = (TextView)found;
        found = view.findViewById(R.id.btnValidade1Ano);
        Intrinsics.checkNotNullExpressionValue(found, "findViewById(...)");
        this.oneYearButton = (TextView)found;
        Log.d(this.logTag,"Views inicializadas");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_product_form, container, false);
    }

    private final void setupImageLaunchers() {
        // registerForActivityResult must run before the fragment is started, and onViewCreated is
        // early enough. Index 2 reaches the handler's default branch, which reads a permission
        // Boolean.
        this.galleryLauncher = ( this)
                .registerForActivityResult(new ActivityResultContracts.GetContent(), new ImageResultHandler(this,0));
        this.cameraLauncher = ( this)
                .registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ImageResultHandler(this,1));
        this.permissionLauncher = (this)
                .registerForActivityResult(new ActivityResultContracts.RequestPermission(), new ImageResultHandler(this,2));
        Log.d(this.logTag,"✅ Image launchers inicializados");
    }

    private final void loadData() {
        try {
            // Load stored products.
            SharedPreferences productPrefs = ProductManager.prefs;
            // Fills the product state in ProductManager that updateStatistics later counts.
            ProductManager.loadProducts(this.requireContext());
            // Load stored locations.
            SharedPreferences localPrefs = LocalManager.prefs;
            // Loads stored locations, which are read back through getLocals below.
            LocalManager.loadLocals(this.requireContext());
            // A recreated view loads again, so the lists are emptied first.
            this.categories.clear();
            this.units.clear();
            this.locations.clear();
            // Load categories.
            this.categories.addAll((Collection) CategoryCatalog.categories);
            // Load units of measurement.
            this.units.addAll((Collection) UnitCatalog.units);
            // Load locations.
            this.locations.addAll((Collection) LocalManager.getLocals());
            Log.d(this.logTag,"Dados carregados: " + this.categories.size() + " categorias, " + this.units.size() + " unidades, " + this.locations.size() + " locais");
        } catch (Exception error) {
            Log.e(this.logTag,"Erro ao carregar dados: " + error);
        }

    }

    private final void setupAdapters() {
        ArrayAdapter adapter;
        AutoCompleteTextView dropdown;
        try {
            Context context;
            ArrayList names;
            Iterator iterator;

            // Set up the category dropdown
            context = this.requireContext();
            // The source list's size is used as the initial capacity. Each Category contributes
            // only its name to the dropdown.
            names = new ArrayList(CollectionsKt.collectionSizeOrDefault(this.categories, 10));
            iterator = this.categories.iterator();
            while (iterator.hasNext()) {
                Category category = (Category)iterator.next();
                names.add(category.name);
            }

            // simple_dropdown_item_1line is the platform's single-line dropdown row layout.
            adapter = new ArrayAdapter(context, android.R.layout.simple_dropdown_item_1line, names);
            dropdown = this.categoryField;
            if (dropdown == null) {
                Intrinsics.throwUninitializedPropertyAccessException("spnCategoria");
                throw null;
            }

            dropdown.setAdapter(adapter);
            // Set up the unit dropdown
            context = this.requireContext();
            names = new ArrayList(CollectionsKt.collectionSizeOrDefault(this.units, 10));
            iterator = this.units.iterator();
            while (iterator.hasNext()) {
                MeasureUnit unit = (MeasureUnit)iterator.next();
                names.add(unit.name);
            }

            adapter = new ArrayAdapter(context, android.R.layout.simple_dropdown_item_1line, names);
            dropdown = this.unitField;
            if (dropdown == null) {
                Intrinsics.throwUninitializedPropertyAccessException("spnUnidade");
                throw null;
            }

            dropdown.setAdapter(adapter);
            dropdown = this.unitField;
            if (dropdown == null) {
                Intrinsics.throwUninitializedPropertyAccessException("spnUnidade");
                throw null;
            }

            // Every new form starts with "unidade" in the unit field, written without filtering.
            // clearForm writes the same value back.
            dropdown.setText("unidade", false);
            // Set up the location dropdown, preselecting the default location
            context = this.requireContext();
            names = new ArrayList(CollectionsKt.collectionSizeOrDefault(this.locations, 10));
            iterator = this.locations.iterator();
            while (iterator.hasNext()) {
                Location location = (Location)iterator.next();
                names.add(location.name);
            }

            adapter = new ArrayAdapter(context, android.R.layout.simple_dropdown_item_1line, names);
            dropdown = this.locationField;
            if (dropdown == null) {
                Intrinsics.throwUninitializedPropertyAccessException("spnLocal");
                throw null;
            }

            dropdown.setAdapter(adapter);
            // Finds the first location whose isDefault is true. If no location is marked default,
            // the location field is left blank.
            Iterator locationIterator = this.locations.iterator();
            Object match;

            while(true) {
                if (locationIterator.hasNext()) {
                    Object element = locationIterator.next();
                    Location location = (Location)element;
                    if (!location.isDefault) {
                        continue;
                    }

                    match = element;
                    break;
                }

                match = null;
                break;
            }

            Location defaultLocation = (Location)match;
            if (defaultLocation != null) {
                dropdown = this.locationField;
                if (dropdown == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("spnLocal");
                    throw null;
                }

                dropdown.setText(defaultLocation.name, false);
            }
        } catch (Exception error) {
            Log.e(this.logTag,"Erro adapters: " + error);
        }

        EditText descriptionFieldEt = this.descriptionField;
        if (descriptionFieldEt == null) {
            Intrinsics.throwUninitializedPropertyAccessException("edtDescricao");
            throw null;
        } else {
            // Every later edit of the description can overwrite the category text through
            // CategoryTextWatcher, including edits made by clearForm.
            descriptionFieldEt.addTextChangedListener(new CategoryTextWatcher(this));
        }
    }

    private final void setupListeners() {
        // Each clickable view gets its own ProductFormListener, told apart by the integer passed
        // with it. The expiry field itself is one of the clickable views.
        TextView target = this.generateCodeButton;
        if (target == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnGerarNovoCodigo");
            throw null;
        } else {
            target.setOnClickListener(( new ProductFormListener(this,0)));
            target = this.expiryField;
            if (target == null) {
                Intrinsics.throwUninitializedPropertyAccessException("edtDataValidade");
                throw null;
            } else {
                target.setOnClickListener(( new ProductFormListener(this,3)));
                target = this.noExpiryButton;
                if (target == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("btnSemValidade");
                    throw null;
                } else {
                    target.setOnClickListener(( new ProductFormListener(this,4)));
                    target = this.oneMonthButton;
                    if (target == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("btnValidade1Mes");
                        throw null;
                    } else {
                        target.setOnClickListener(( new ProductFormListener(this,5)));
                        target = this.threeMonthsButton;
                        if (target == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("btnValidade3Meses");
                            throw null;
                        } else {
                            target.setOnClickListener(( new ProductFormListener(this,6)));
                            target = this.sixMonthsButton;
                            if (target == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("btnValidade6Meses");
                                throw null;
                            } else {
                                target.setOnClickListener(( new ProductFormListener(this,7)));
                                target = this.oneYearButton;
                                if (target == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("btnValidade1Ano");
                                    throw null;
                                } else {
                                    target.setOnClickListener(( new ProductFormListener(this,8)));
                                    target = this.takePhotoButton;
                                    if (target == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("btnTirarFoto");
                                        throw null;
                                    } else {
                                        target.setOnClickListener(( new ProductFormListener(this,9)));
                                        target = this.selectImageButton;
                                        if (target == null) {
                                            Intrinsics.throwUninitializedPropertyAccessException("btnSelecionarImagem");
                                            throw null;
                                        } else {
                                            target.setOnClickListener(( new ProductFormListener(this,10)));
                                            target = this.addStockButton;
                                            if (target == null) {
                                                Intrinsics.throwUninitializedPropertyAccessException("btnAdicionarEstoque");
                                                throw null;
                                            } else {
                                                target.setOnClickListener(( new ProductFormListener(this,1)));
                                                target = this.clearButton;
                                                if (target == null) {
                                                    Intrinsics.throwUninitializedPropertyAccessException("btnLimparFormulario");
                                                    throw null;
                                                } else {
                                                    target.setOnClickListener(( new ProductFormListener(this,2)));
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    public final void openCamera() {
        File photoFile = null;

        try {
            // The yyyyMMdd_HHmmss pattern gives a 15-character stamp. createTempFile then appends
            // random digits and ".jpg", so two photos taken in the same second still get separate
            // files.
            String timeStamp = (new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())).format(new Date());
            String fileName = "CALTEVAN_" + timeStamp;
            // This is a "CalteVan" subfolder of the app-specific external Pictures directory,
            // which mkdirs creates on first use.
            File storageDir = new File(this.requireContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "CalteVan");
            if (!storageDir.exists()) {
                storageDir.mkdirs();
            }

            photoFile = File.createTempFile(fileName, ".jpg", storageDir);
            String absolutePath = photoFile.getAbsolutePath();
            Intrinsics.checkNotNullExpressionValue(absolutePath, "getAbsolutePath(...)");
            // Set before launching, because the camera result handler finds the photo only through
            // this path.
            this.photoPath = absolutePath;
            Log.d(this.logTag,"Arquivo de imagem criado: " + this.photoPath);
        } catch (IOException error) {
            Log.e(this.logTag,"Erro ao criar arquivo de imagem: " + error.getMessage());
        }

        if (photoFile != null) {
            // The authority must match a FileProvider declared for this package. The camera app
            // receives a content Uri rather than a raw file path.
            Uri photoUri = FileProvider.getUriForFile((Context)this.requireContext(), this.requireContext().getPackageName() + ".fileprovider", photoFile);
            // This is MediaStore.ACTION_IMAGE_CAPTURE with EXTRA_OUTPUT. The camera writes the
            // full image to that Uri instead of returning it in the result.
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            intent.putExtra("output", photoUri);

            try {
                ActivityResultLauncher launcher = this.cameraLauncher;
                if (launcher == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("cameraLauncher");
                    throw null;
                }

                launcher.launch(intent);
                Log.d(this.logTag,"Câmera aberta com URI: " + photoUri);
            } catch (Exception error) {
                Log.e(this.logTag,"Erro ao abrir câmera: " + error.getMessage());
                this.showToast("❌ Erro ao abrir câmera");
            }
        } else {
            // Reached when the temp file could not be created, so no capture is attempted.
            this.showToast("❌ Erro ao preparar câmera");
        }

    }

    public final void updateStatistics() {
        try {
            // For example, 12 stored products and 3 loaded locations show "Total: 12 produtos •
            // Locais: 3".
            int count = ProductManager.products.size();
            TextView stats = this.statsText;
            if (stats == null) {
                Intrinsics.throwUninitializedPropertyAccessException("txtEstatisticas");
                throw null;
            } else {
                stats.setText((CharSequence)("Total: " + count + " produtos • Locais: " + this.locations.size()));
            }
        } catch (Exception error) {

            // On any failure, such as product state that could not be read, the line falls back to
            // a placeholder count without the location part.
            TextView stats = this.statsText;
            if (stats == null) {
                Intrinsics.throwUninitializedPropertyAccessException("txtEstatisticas");
                throw null;
            } else {
                stats.setText((CharSequence)"Total: -- produtos");
            }
        }

    }

    /**
     * amount is added to the given Calendar field, counting from the current time. For example,
     * (3, Calendar.MONTH) gives a date three months ahead. Calendar clamps the day, so day 31 plus
     * one month in a 30-day month lands on day 30.
     */
    public final void setExpiryFromNow(int amount, int field) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(field, amount);
        this.expiryDate = calendar.getTime();
        DateFormat dateFormat = (DateFormat)(new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()));
        TextView expiry = this.expiryField;
        if (expiry == null) {
            Intrinsics.throwUninitializedPropertyAccessException("edtDataValidade");
            throw null;
        }
        expiry.setText(dateFormat.format(calendar.getTime()));
    }

    /**
     * Regenerated on every clear, so each new entry shows a fresh code.
     */
    public final void generateCode() {
        try {
            this.currentCode = CodeGenerator.generate();
            TextView code = this.codeText;
            if (code == null) {
                Intrinsics.throwUninitializedPropertyAccessException("txtCodigoGerado");
                throw null;
            }

            code.setText(this.currentCode);
        } catch (Exception error) {
            // If CodeGenerator throws, the code becomes "PROD" followed by the current millisecond
            // count, a 13-digit number at present.
            this.currentCode = "PROD" + System.currentTimeMillis();
            TextView code = this.codeText;
            if (code == null) {
                Intrinsics.throwUninitializedPropertyAccessException("txtCodigoGerado");
                throw null;
            }

            code.setText(this.currentCode);
        }

    }

    public final void clearForm() {
        Log.d(this.logTag,"🧹 Limpando formulário");
        // A fresh code comes first, so the form never keeps the previous product's code.
        this.generateCode();
        EditText field = this.descriptionField;
        if (field == null) {
            Intrinsics.throwUninitializedPropertyAccessException("edtDescricao");
            throw null;
        } else {
            Editable text = field.getText();
            if (text != null) {
                // Clearing the description fires CategoryTextWatcher with empty text. Nothing
                // matches, so the category is left for the step below to clear.
                text.clear();
            }

            field = this.quantityField;
            if (field == null) {
                Intrinsics.throwUninitializedPropertyAccessException("edtQuantidade");
                throw null;
            } else {
                text = field.getText();
                if (text != null) {
                    text.clear();
                }

                field = this.expiryField;
                if (field == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("edtDataValidade");
                    throw null;
                } else {
                    text = field.getText();
                    if (text != null) {
                        text.clear();
                    }

                    // Reset together with the text, so a hidden old expiry cannot outlive the
                    // cleared field.
                    this.expiryDate = null;
                    AutoCompleteTextView dropdown = this.unitField;
                    if (dropdown == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("spnUnidade");
                        throw null;
                    } else {
                        dropdown.setText("unidade", false);
                        // The category dropdown is read into the EditText variable, which works
                        // because AutoCompleteTextView extends EditText.
                        field = this.categoryField;
                        if (field == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("spnCategoria");
                            throw null;
                        } else {
                            text = field.getText();
                            if (text != null) {
                                text.clear();
                            }

                            // Same rule as setupAdapters: the first default location is restored.
                            // With no default, the location text from the last entry stays.
                            Iterator iterator = this.locations.iterator();
                            Object match;

                            while(true) {
                                if (iterator.hasNext()) {
                                    Object element = iterator.next();
                                    Location local = (Location)element;
                                    if (!local.isDefault) {
                                        continue;
                                    }

                                    match = element;
                                    break;
                                }

                                match = null;
                                break;
                            }

                            Location defaultLocation = (Location)match;
                            if (defaultLocation != null) {
                                dropdown = this.locationField;
                                if (dropdown == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("spnLocal");
                                    throw null;
                                } else {
                                    dropdown.setText(defaultLocation.name, false);
                                }
                            }

                            ImageView preview = this.imagePreview;
                            if (preview == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("imgPreview");
                                throw null;
                            } else {
                                // The platform camera icon stands in for "no image" until a new
                                // pick or capture.
                                preview.setImageResource(android.R.drawable.ic_menu_camera);
                                this.imageUri = null;
                                // Reset to an empty string rather than null, so File(photoPath) in
                                // the camera handler keeps getting a non-null argument.
                                this.photoPath = "";
                                field = this.descriptionField;
                                if (field == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("edtDescricao");
                                    throw null;
                                } else {
                                    // Focus returns to the description so the next product can be
                                    // typed straight away.
                                    field.requestFocus();
                                    Log.d(this.logTag,"✅ Formulário limpo");
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    public final void showToast(String message) {
        // 0 is Toast.LENGTH_SHORT. requireContext throws IllegalStateException when the fragment
        // is not attached, so any caller reaching this after detachment fails here.
        Toast.makeText((Context)this.requireContext(), (CharSequence)message, 0).show();
    }

}
