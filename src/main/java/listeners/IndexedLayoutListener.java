package listeners;

import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import app.inventory.Product;
import app.location.data.ImageViewerDialog;

/**
 * Global layout listener of the image viewer. Kind 4 runs once the image view has its size: it
 * fits the image to the view through the viewer's matrix, sets the scale back to 1 and refreshes
 * the info text.
 */
public final class IndexedLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final ImageViewerDialog viewer;
    public final int kind;

    public IndexedLayoutListener(ImageViewerDialog viewer, int kind) {
        this.viewer = viewer;
        this.kind = kind;
    }

    @Override
    public final void onGlobalLayout() {
        switch (this.kind) {
            case 4: {
                ImageViewerDialog viewer = this.viewer;
                ImageView imageView = viewer.imageView;
                // Layout fires again on every change; removing itself makes the reset run once.
                imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                Matrix matrix = viewer.matrix;
                matrix.reset();
                Drawable drawable = imageView.getDrawable();
                if (drawable != null) {
                    // Fit the whole image inside the view, keeping its proportions, and centre it.
                    float imageWidth = drawable.getIntrinsicWidth();
                    float imageHeight = drawable.getIntrinsicHeight();
                    float viewWidth = imageView.getWidth();
                    float viewHeight = imageView.getHeight();
                    float fit = Math.min(viewWidth / imageWidth, viewHeight / imageHeight);
                    matrix.postScale(fit, fit);
                    matrix.postTranslate((viewWidth - imageWidth * fit) / 2.0f, (viewHeight - imageHeight * fit) / 2.0f);
                }
                // The fitted image counts as scale 1; the zoom limits are relative to it.
                viewer.scale = 1.0f;
                imageView.setImageMatrix(matrix);
                Product item = viewer.item;
                String imagePath = item != null ? item.imagePath : null;
                viewer.updateInfo(imagePath != null ? imagePath : "");
                return;
            }
            default:
                return;
        }
    }
}
