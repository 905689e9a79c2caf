/*
 * Handles clicks for the viewer's buttons, choosing the behaviour from the action code given at
 * construction. showViewer wires 0 to close, 1 to edit, 2 to share, 3 and 4 to zoom in and out, 5
 * to fit-screen and 6 to the image itself. Every branch reads or writes the shared
 * ImageViewerDialog fields (dialog, matrix, scale, imageView, item), so showViewer must have run
 * first. The zoom branches change matrix and scale together and then refresh the info text, so the
 * shown percentage matches the image.
 */
package app.location.data;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import app.inventory.Product;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

public final class DialogButtonClickListener implements View.OnClickListener {
    /**
     * Viewer whose fields each branch reads and changes; showViewer creates one listener per
     * button over the same viewer.
     */
    public final ImageViewerDialog viewer;
    /**
     * Selects the switch branch; any value other than 0 to 5 falls to the default, which toggles
     * the controls.
     */
    public final int action;

    public DialogButtonClickListener(ImageViewerDialog dialog, int index) {
        this.action = index;
        this.viewer = dialog;
    }

    @Override
    public final void onClick(View view) {
        // Each case ends in its own return or throw, so no branch falls through into the next.
        switch (this.action) {
            case 0:
                ImageViewerDialog imageViewerDialog2 = this.viewer;
                Intrinsics.checkNotNullParameter(imageViewerDialog2, "this$0");
                Dialog dialog = imageViewerDialog2.dialog;
                // The dialog field is set only by showViewer; before that, closing throws an
                // uninitialized-property error instead of doing nothing.
                if (dialog != null) {
                    dialog.dismiss();
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("dialog");
                    throw null;
                }
            // Edit dismisses first and only then runs onCloseListener, so the callback sees the
            // dialog already closed; with no listener set, edit only closes.
            case 1:
                ImageViewerDialog imageViewerDialog3 = this.viewer;
                Intrinsics.checkNotNullParameter(imageViewerDialog3, "this$0");
                Dialog dialog2 = imageViewerDialog3.dialog;
                if (dialog2 != null) {
                    dialog2.dismiss();
                    Function0 onCloseListener = imageViewerDialog3.onCloseListener;
                    if (onCloseListener != null) {
                        onCloseListener.invoke();
                    }
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("dialog");
                throw null;
            case 2:
                ImageViewerDialog imageViewerDialog4 = this.viewer;
                Intrinsics.checkNotNullParameter(imageViewerDialog4, "this$0");
                // Read before the try so the catch can still show its toast.
                Context context = imageViewerDialog4.context;
                try {
                    Product imagePath2 = imageViewerDialog4.item;
                    String imagePath = imagePath2 != null ? imagePath2.imagePath : null;
                    // A missing product and an empty path both end here with a short toast (length
                    // 0) and no intent.
                    if (imagePath == null || imagePath.length() == 0) {
                        Toast.makeText(context, "Nenhuma imagem para compartilhar", 0).show();
                        return;
                    }
                    Uri parse = Uri.parse(imagePath);
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.SEND");
                    intent.putExtra("android.intent.extra.STREAM", parse);
                    intent.setType("image/*");
                    // Flag 1 grants read permission on the URI, so the receiving app can open a
                    // content URI it could not otherwise read.
                    intent.addFlags(1);
                    // The chooser lets the user pick the target app; any exception from parsing or
                    // starting the activity is logged and shown as a toast below.
                    context.startActivity(Intent.createChooser(intent, "Compartilhar imagem"));
                    return;
                } catch (Exception e) {
                    Log.e("ImageViewerDialog", "Erro ao compartilhar imagem: " + e.getMessage());
                    Toast.makeText(context, "Erro ao compartilhar imagem", 0).show();
                    return;
                }
            case 3:
                ImageViewerDialog imageViewerDialog5 = this.viewer;
                Intrinsics.checkNotNullParameter(imageViewerDialog5, "this$0");
                float f = imageViewerDialog5.scale;
                // Each press multiplies by 1.4, capped at maxScale: from 7.0 the raw 9.8 becomes
                // 8.0.
                float f2 = 1.4f * f;
                float f3 = imageViewerDialog5.maxScale;
                if (f2 > f3) {
                    f2 = f3;
                }
                // Already at the cap, the target equals the current scale, so nothing is redrawn
                // or rewritten.
                if (f2 != f) {
                    // postScale multiplies the existing matrix, so the ratio target/current is
                    // applied, not the target: 8.0/7.0 ≈ 1.143 takes the image from 7.0 to exactly
                    // 8.0.
                    float f4 = f2 / f;
                    Matrix matrix = imageViewerDialog5.matrix;
                    ImageView imageView = imageViewerDialog5.imageView;
                    if (imageView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("imageView");
                        throw null;
                    }
                    // The pivot is the view centre, so the middle of the visible image stays in
                    // place while it grows.
                    float width = imageView.getWidth() / 2.0f;
                    ImageView imageView2 = imageViewerDialog5.imageView;
                    if (imageView2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("imageView");
                        throw null;
                    }
                    matrix.postScale(f4, f4, width, imageView2.getHeight() / 2.0f);
                    imageViewerDialog5.scale = f2;
                    ImageView imageView3 = imageViewerDialog5.imageView;
                    if (imageView3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("imageView");
                        throw null;
                    }
                    imageView3.setImageMatrix(matrix);
                    Product pVar = imageViewerDialog5.item;
                    String currentPath = pVar != null ? pVar.imagePath : null;
                    // A null item or path gives an empty file-name line, but the zoom percentage
                    // still updates.
                    imageViewerDialog5.updateInfo(currentPath == null ? "" : currentPath);
                    return;
                }
                return;
            case 4:
                ImageViewerDialog imageViewerDialog6 = this.viewer;
                Intrinsics.checkNotNullParameter(imageViewerDialog6, "this$0");
                float f5 = imageViewerDialog6.scale;
                // Zoom-out divides by 1.4 and clamps at minScale: from 0.4 the raw 0.2857 becomes
                // 0.3, applied as the ratio 0.3/0.4 = 0.75.
                float f6 = f5 / 1.4f;
                float f7 = imageViewerDialog6.minScale;
                if (f6 < f7) {
                    f6 = f7;
                }
                // At the floor the target equals the current scale and the branch returns without
                // touching the view.
                if (f6 != f5) {
                    float f8 = f6 / f5;
                    Matrix matrix2 = imageViewerDialog6.matrix;
                    ImageView imageView4 = imageViewerDialog6.imageView;
                    if (imageView4 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("imageView");
                        throw null;
                    }
                    float width2 = imageView4.getWidth() / 2.0f;
                    ImageView imageView5 = imageViewerDialog6.imageView;
                    if (imageView5 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("imageView");
                        throw null;
                    }
                    matrix2.postScale(f8, f8, width2, imageView5.getHeight() / 2.0f);
                    imageViewerDialog6.scale = f6;
                    ImageView imageView6 = imageViewerDialog6.imageView;
                    if (imageView6 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("imageView");
                        throw null;
                    }
                    imageView6.setImageMatrix(matrix2);
                    Product pVar2 = imageViewerDialog6.item;
                    String currentPath2 = pVar2 != null ? pVar2.imagePath : null;
                    imageViewerDialog6.updateInfo(currentPath2 == null ? "" : currentPath2);
                    return;
                }
                return;
            case 5:
                ImageViewerDialog imageViewerDialog7 = this.viewer;
                Intrinsics.checkNotNullParameter(imageViewerDialog7, "this$0");
                // Fit-screen hands the whole job to resetZoom.
                imageViewerDialog7.resetZoom();
                return;
            default:
                // Serves code 6, the click listener set on the image view.
                ImageViewerDialog imageViewerDialog8 = this.viewer;
                Intrinsics.checkNotNullParameter(imageViewerDialog8, "this$0");
                imageViewerDialog8.toggleControls();
                return;
        }
    }
}
