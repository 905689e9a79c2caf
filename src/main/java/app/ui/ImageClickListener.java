/*
 * Handles three taps around product images, with arg1 and arg2 typed by mode. Mode 0 opens
 * ImageViewerDialog for a Context and Product with ProductActionFunction mode 0 as close callback.
 * Mode 1 clears the fragment's pending image state, dismisses the edit dialog and asks to confirm
 * deletion. Any other mode resets the image preview and marks the image as removed for the next
 * save.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import app.inventory.Product;
import app.location.data.ImageViewerDialog;
import kotlin.jvm.internal.Intrinsics;

public final class ImageClickListener implements android.view.View.OnClickListener {


    public final Object arg1;



    public final Object arg2;
    public final InventoryFragment owner;
    public final int mode;

    /**
     * Mode is chosen by the caller; mode 0 expects a Context and a Product, and any mode other
     * than 0 and 1 expects an ImageView and a TextView.
     */
    public ImageClickListener(Object first, Object second, InventoryFragment fragment, int mode) {
        this.mode = mode;
        this.arg1 = first;
        this.arg2 = second;
        this.owner = fragment;

    }

    /**
     * Fixes mode 1, with the dialog as arg1 and the product as arg2.
     */
    public ImageClickListener(InventoryFragment fragment, AlertDialog dialog, Product product) {
        this.mode = 1;
        this.owner = fragment;
        this.arg1 = dialog;
        this.arg2 = product;
    }

    @Override
    public final void onClick(android.view.View view) {
        switch (this.mode) {
            case 0: {
                Context context = (Context) this.arg1;
                Product product = (Product) this.arg2;
                InventoryFragment fragment = this.owner;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                ImageViewerDialog dialog = new app.location.data.ImageViewerDialog(context, product);
                dialog.onCloseListener = new ProductActionFunction(fragment, product, 0);
                dialog.showViewer();
                return;
            }
            case 1: {
                InventoryFragment fragment = this.owner;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Product product = (Product) this.arg2;
                Intrinsics.checkNotNullParameter(product, "$produto");
                fragment.productImageView = null;
                fragment.productImageText = null;
                // An empty imagePath means SaveProductListener will not treat it as a pending
                // path.
                fragment.imagePath = "";
                ((AlertDialog) (this.arg1)).dismiss();
                fragment.showDeleteConfirm(product);
                return;
            }
            default: {
                ImageView imgPreview = (ImageView) this.arg1;
                Intrinsics.checkNotNullParameter(imgPreview, "$imgPreview");
                TextView statusImage = (TextView) this.arg2;
                Intrinsics.checkNotNullParameter(statusImage, "$statusImagem");
                InventoryFragment fragment = this.owner;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                imgPreview.setImageResource(android.R.drawable.ic_menu_gallery);
                statusImage.setText("Imagem removida");
                // imageEdited true with a null productImageUri makes SaveProductListener store a
                // null image path.
                fragment.imageEdited = true;
                fragment.productImageUri = null;

            }
        }
    }
}
