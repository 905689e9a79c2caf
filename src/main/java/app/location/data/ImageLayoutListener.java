/*
 * Runs once on the image view's next layout pass: it unregisters itself, then resets the zoom and
 * writes the info text for the given image URI, so both happen after the view has been laid out.
 */
package app.location.data;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;
import android.view.ViewTreeObserver;

public final class ImageLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final String imageUri;
    public final ImageViewerDialog viewer;

    public ImageLayoutListener(ImageViewerDialog imageViewerDialog, String str) {
        this.viewer = imageViewerDialog;
        this.imageUri = str;
    }

    @Override
    public final void onGlobalLayout() {
        ImageViewerDialog imageViewerDialog = this.viewer;
        View imageView = imageViewerDialog.imageView;
        if (imageView != null) {
            // Removed first, so later layout passes do not reset the user's zoom again.
            imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            imageViewerDialog.resetZoom();
            imageViewerDialog.updateInfo(this.imageUri);
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("imageView");
        throw null;
    }
}
