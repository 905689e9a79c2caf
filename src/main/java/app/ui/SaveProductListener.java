/*
 * Handles the save button of the product edit dialog. It reads the trimmed name and quantity,
 * three spinner positions and the date holder, and requires the name, quantity and date to be
 * present. It then parses the quantity, looks up the location, category and unit by position,
 * chooses the image path, and writes a Product.copy through ProductManager.updateProduct. On
 * success it reloads the fragment, resets the fragment's shared image fields and dismisses the
 * dialog; on failure only a toast is shown and the dialog stays open.
 */
package app.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import app.inventory.Category;
import app.inventory.CategoryCatalog;
import app.inventory.Location;
import app.inventory.MeasureUnit;
import app.inventory.Product;
import app.inventory.UnitCatalog;
import app.location.data.ProductManager;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

import java.util.Date;

public final class SaveProductListener implements android.view.View.OnClickListener {
    public final EditText nameInput;
    public final EditText quantityInput;
    public final Spinner categorySpinner;
    public final Spinner unitSpinner;
    public final Spinner typeSpinner;

    /**
     * A null element means no date has been chosen; ValidityClickListener mode 0 writes a date
     * into such a holder.
     */
    public final Ref.ObjectRef dateHolder;
    public final InventoryFragment owner;
    public final Product product;
    public final Context context;
    public final AlertDialog dialog;


    /**
     * The typeSpinner argument is stored in unitSpinner and the unitSpinner argument in
     * typeSpinner, so callers must pass spinners that fit the lookups in onClick.
     */
    public SaveProductListener(EditText nameInput, EditText quantityInput, Spinner categorySpinner, Spinner typeSpinner, Spinner unitSpinner, Ref.ObjectRef dateHolder, InventoryFragment fragment, Product product, Context context, AlertDialog dialog) {
        this.nameInput = nameInput;
        this.quantityInput = quantityInput;
        this.categorySpinner = categorySpinner;
        this.unitSpinner = typeSpinner;
        this.typeSpinner = unitSpinner;
        this.dateHolder = dateHolder;
        this.owner = fragment;
        this.product = product;
        this.context = context;
        this.dialog = dialog;

    }


    @Override
    public final void onClick(android.view.View v) {
        Dialog dialog = this.dialog;
        EditText nameInput = this.nameInput;
        EditText quantityInput = this.quantityInput;
        Spinner categorySpinner = this.categorySpinner;
        Spinner unitSpinner = this.unitSpinner;
        Spinner typeSpinner = this.typeSpinner;
        Ref.ObjectRef dateHolder = this.dateHolder;
        InventoryFragment fragment = this.owner;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Product product = this.product;
        Intrinsics.checkNotNullParameter(product, "$produto");
        Context context = this.context;
        String name = StringsKt.trim(nameInput.getText().toString()).toString();
        String stringQuantity = StringsKt.trim(quantityInput.getText().toString()).toString();
        int categoryPosition = categorySpinner.getSelectedItemPosition();
        int UnitPosition = unitSpinner.getSelectedItemPosition();
        int typePosition = typeSpinner.getSelectedItemPosition();
        // A blank name, a blank quantity or an unset date skips straight to the final toast.
        if (name.length() > 0 && stringQuantity.length() > 0 && dateHolder.element != null) {
            try {
                double quantity = Double.parseDouble(stringQuantity);
                // Positions index three lists: categorySpinner into fragment.locations,
                // unitSpinner into CategoryCatalog.categories and typeSpinner into
                // UnitCatalog.units.
                Location location = (Location) fragment.locations.get(categoryPosition);
                Category category = (Category) CategoryCatalog.categories.get(UnitPosition);
                MeasureUnit type = (MeasureUnit) UnitCatalog.units.get(typePosition);

                // A new choice wins, then a pending path, then the stored image
                String productImagePath;
                // For example, after a gallery pick this is the picked URI, after
                // ImageClickListener's removal it is null, and with no change and no pending path
                // the stored path is kept.
                if (fragment.imageEdited) {
                    productImagePath = fragment.productImageUri;
                } else {
                    if (fragment.imagePath  != null && fragment.imagePath.length() != 0) {
                        productImagePath = fragment.imagePath;
                    } else {
                        productImagePath = product.imagePath;
                    }
                }

                Product updatedProduct = Product.copy(product, name, quantity, type, (Date) dateHolder.element, category, location.identifier, productImagePath, new Date(), 1539);
                ProductManager.updateProduct(updatedProduct);
                Toast.makeText(context, updatedProduct.description + " atualizado com sucesso!", Toast.LENGTH_LONG).show();
                fragment.loadData();
                // Resetting these leaves the fragment with no pending image, so the next edit
                // dialog starts from the stored image.
                fragment.productImageView = null;
                fragment.productImageText = null;
                fragment.imagePath = "";
                fragment.imageEdited = false;
                fragment.productImageUri = null;
                dialog.dismiss();
                return;
            } catch (java.lang.NumberFormatException e) {
                Toast.makeText(context, "Quantidade inválida", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        Toast.makeText(context, "Preencha todos os campos obrigatórios", Toast.LENGTH_SHORT).show();
    }


}
