/*
 * Serves two unrelated taps, with the mode fixed by whichever constructor is used and the shared
 * Object fields read back as the types that constructor stored. In mode 0 it plays a short shrink
 * animation on the tapped thumbnail, then opens ImageViewerDialog with ProductActionFunction mode
 * 1 as its close callback, or shows a toast when the product has no image path. In mode 1 it opens
 * a date picker seeded from the shared date holder and bounded below by the current time, handing
 * the result to ValidityDatePickerListener.
 */
package app.ui;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import app.inventory.Product;
import kotlin.jvm.internal.Ref;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Mode 0 opens the image viewer for a product thumbnail; mode 1 opens the validity date picker.
 */
public final class DialogClickListener implements android.view.View.OnClickListener {
    /**
     * The ImageView in mode 0, the shared date holder in mode 1.
     */
    public final java.lang.Object target;
    public final android.content.Context context;
    /**
     * Holds the InventoryFragment in mode 0 and the SimpleDateFormat in mode 1.
     */
    public final java.lang.Object formatter;

    /**
     * The Product in mode 0, the date EditText in mode 1.
     */
    public final java.lang.Object input;



    @Override
    public final void onClick(android.view.View view) {
        switch (this.mode) {
            case 0: {
                android.widget.ImageView imageView = (android.widget.ImageView) this.target;
                app.inventory.Product product = (app.inventory.Product) this.input;
                android.content.Context context = this.context;
                app.ui.InventoryFragment fragment = (app.ui.InventoryFragment) this.formatter;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fragment, "this$0");
                // Scales the thumbnail to 95% over 100 ms; ScaleBackAction runs when that
                // animation ends.
                imageView.animate().scaleX(0.95f).scaleY(0.95f).setDuration(100).withEndAction(new ScaleBackAction(imageView, 22)).start();
                java.lang.String imagePath = product.imagePath;
                if (imagePath != null && imagePath.length() != 0) {
                    app.location.data.ImageViewerDialog viewer = new app.location.data.ImageViewerDialog(context, product);
                    viewer.onCloseListener = new app.ui.ProductActionFunction(fragment, product, 1);
                    viewer.showViewer();
                } else {
                    Toast.makeText(context, "Nenhuma imagem dispon\u00edvel para este produto", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            default: {
                Ref.ObjectRef holder = (Ref.ObjectRef) this.target;
                Context context = this.context;
                EditText dateField = (EditText) this.input;
                SimpleDateFormat dateFormat = (SimpleDateFormat) this.formatter;
                Calendar calendar = Calendar.getInstance();
                Object date = holder.element;


                // With no date chosen yet the calendar keeps the current time, so the picker opens
                // on today.
                if (date != null) {
                    calendar.setTime((Date) date);
                }

                // Calendar fields 1, 2 and 5 are YEAR, MONTH (zero-based) and DAY_OF_MONTH, the
                // order DatePickerDialog takes them.
                DatePickerDialog dialog = new DatePickerDialog(context, new ValidityDatePickerListener(calendar, holder, dateField, dateFormat), calendar.get(1), calendar.get(2), calendar.get(5));
                // Days before now cannot be picked in this dialog, so a date chosen here is not in
                // the past.
                dialog.getDatePicker().setMinDate(System.currentTimeMillis());
                dialog.show();
                break;
            }
        }
    }

    public final int mode;

    public DialogClickListener(ImageView imageView, Product product, Context context, InventoryFragment fragment) {
        this.mode = 0;
        this.target = imageView;
        this.input = product;
        this.context = context;
        this.formatter = fragment;
    }

    public DialogClickListener(Ref.ObjectRef holder, Context context, EditText dateField, SimpleDateFormat dateFormat) {
        this.mode = 1;
        this.target = holder;
        this.context = context;
        this.input = dateField;
        this.formatter = dateFormat;
    }
}
