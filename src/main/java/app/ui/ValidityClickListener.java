/*
 * Handles several unrelated taps, with the meaning of arg1 and arg2 set by mode. Mode 0 marks a
 * product as having no expiry, and mode 1 opens the image viewer or shows a toast. Mode 2 offers
 * camera, gallery or cancel for a new image, and mode 3 clears the fragment's pending image state
 * and dismisses a dialog. Mode 4 toggles a location, and any other mode toggles a category key,
 * redraws the list and logs the new state.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.Toast;

import app.inventory.Location;
import app.inventory.Product;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import java.util.Calendar;

public final class ValidityClickListener implements android.view.View.OnClickListener {
    public final java.lang.Object arg1;
    public final java.lang.Object arg2;



    public final int mode;

    /**
     * Callers must pass arguments whose types match the casts of their mode; for example, mode 0
     * takes the date holder and the date field, and mode 4 takes the fragment and a Location.
     */
    public ValidityClickListener(int mode, Object first, Object second) {
        this.mode = mode;
        this.arg1 = first;
        this.arg2 = second;
    }

    @Override
    public final void onClick(android.view.View view) {
        switch (this.mode) {
            case 0: {

                Ref.ObjectRef dateHolder = (Ref.ObjectRef) this.arg1;
                Intrinsics.checkNotNullParameter(dateHolder, "$dataValidadeSelecionada");
                EditText dateField = (EditText) this.arg2;
                Intrinsics.checkNotNullParameter(dateField, "$edtDataValidade");
                // "No expiry" is stored as a date 100 years ahead
                java.util.Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.YEAR, 100);
                // About 36,500 days ahead, which DetailsClickListener puts in its above-30 bucket,
                // so the product reads as valid.
                dateHolder.element = calendar.getTime();
                dateField.setText("SEM VALIDADE");
                return;
            }
            case 1: {
                Product product = (Product) (this.arg1);
                Intrinsics.checkNotNullParameter(product, "$produto");
                Context context = (android.content.Context) this.arg2;
                String imagePath = product.imagePath;
                if (imagePath != null && imagePath.length() != 0) {
                    // No close callback is attached here, unlike the viewers opened by the other
                    // listeners.
                    new app.location.data.ImageViewerDialog(context, product).showViewer();
                } else {
                    android.widget.Toast toast = Toast.makeText(context, "Nenhuma imagem dispon\u00edvel", Toast.LENGTH_SHORT);
                    toast.show();
                }
                return;
            }
            case 2: {
                Context context = (Context) arg1;
                InventoryFragment fragment = (InventoryFragment) this.arg2;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // The item order fixes the index DialogClickListener receives, so it must stay in
                // step with that listener.
                String[] tipos = new String[]{"C\u00e2mera", "Galeria", "Cancelar"};
                // The items go to app.location.listeners.DialogClickListener with mode 2, a
                // different class from the DialogClickListener in this package.
                new AlertDialog.Builder(context).setTitle("Alterar Imagem").setItems(tipos, new app.location.listeners.DialogClickListener(2, context, fragment)).show();
                return;
            }
            case 3:{
                InventoryFragment fragment = (InventoryFragment) this.arg1;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // The same three fields that ImageClickListener mode 1 clears; imageEdited and
                // productImageUri keep their values.
                fragment.productImageView = null;
                fragment.productImageText = null;
                fragment.imagePath = "";
                ((AlertDialog) (this.arg2)).dismiss();
                return;
            }
            case 4: {
                InventoryFragment fragment = (InventoryFragment) this.arg1;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Location localObj = (Location) this.arg2;
                Intrinsics.checkNotNullParameter(localObj, "$local");
                fragment.toggleLocation(localObj.identifier);
                return;
            }
            default: {
                InventoryFragment fragment = (InventoryFragment) this.arg1;
                Intrinsics.checkNotNullParameter(fragment, "this$0");

                String categoriaKey = (String) this.arg2;
                Intrinsics.checkNotNullParameter(categoriaKey, "$categoriaKey");

                java.util.Set expandedCategories = fragment.expandedCategories;
                // Flips membership of the key, so one tap expands a category and the next
                // collapses it.
                if (expandedCategories.contains(categoriaKey)) {
                    expandedCategories.remove(categoriaKey);
                } else {
                        expandedCategories.add(categoriaKey);
                    }

                fragment.renderProducts();

                java.lang.String tag = fragment.logTag;
                java.lang.StringBuilder message = new java.lang.StringBuilder();
                message.append("\u21C5 Categoria ");
                message.append(categoriaKey);
                message.append(" ");
                // Reads the set after the flip, so the log shows the new state.
                if (expandedCategories.contains(categoriaKey)) {
                    message.append("EXPANDIDA");
                } else {
                    message.append("RECOLHIDA");
                }

                java.lang.String text = message.toString();
                android.util.Log.d(tag, text);
            }
        }
    }
}
