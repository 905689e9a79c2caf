package handlers;

import android.view.MotionEvent;
import android.view.View;

import app.location.data.ImageViewerDialog;

/**
 * Touch listener of the image viewer. Kind 1 hands every event to the viewer's drag and pinch
 * handling and consumes it.
 */
public final class IndexedTouchListener implements View.OnTouchListener {
    public final ImageViewerDialog viewer;
    public final int kind;

    public IndexedTouchListener(ImageViewerDialog viewer, int kind) {
        this.viewer = viewer;
        this.kind = kind;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (this.kind) {
            case 1:
                this.viewer.handleTouch(motionEvent);
                return true;
            default:
                return false;
        }
    }
}
