/*
 * Turns double taps and confirmed single taps on the image into viewer actions. A double tap
 * switches between a 3x zoom at the touched point and the reset view, and a single tap shows or
 * hides the controls.
 */
package app.location.data;

import kotlin.jvm.internal.Intrinsics;

import app.inventory.Product;

import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

public final class ImageGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final ImageViewerDialog viewer;

    public ImageGestureListener(ImageViewerDialog imageViewerDialog) {
        this.viewer = imageViewerDialog;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent motionEvent) {
        Intrinsics.checkNotNullParameter(motionEvent, "e");
        ImageViewerDialog imageViewerDialog = this.viewer;
        // Above 1.2 the image counts as zoomed in, so a double tap resets it; at or below 1.2 the
        // tap zooms in.
        if (this.viewer.scale > 1.2f) {
            imageViewerDialog.resetZoom();
        } else {
            float x = motionEvent.getX();
            float y = motionEvent.getY();
            // Ratio that brings the scale to exactly 3.0, pivoted at the tap: from 1.0 it is 3.0,
            // and from 0.5 it is 6.0.
            float f = 3.0f / this.viewer.scale;
            Matrix matrix = this.viewer.matrix;
            matrix.postScale(f, f, x, y);
            this.viewer.scale = 3.0f;
            ImageView imageView = this.viewer.imageView;
            String str = null;
            if (imageView != null) {
                imageView.setImageMatrix(matrix);
                Product pVar = this.viewer.item;
                if (pVar != null) {
                    str = pVar.imagePath;
                }
                imageViewerDialog.updateInfo(str != null ? str : "");
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("imageView");
                throw null;
            }
        }
        return true;
    }

    /**
     * Confirmed single taps exclude the first tap of a double tap, so a double tap does not also
     * toggle the controls.
     */
    @Override
    public final boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        Intrinsics.checkNotNullParameter(motionEvent, "e");
        viewer.toggleControls();
        return true;
    }
}
