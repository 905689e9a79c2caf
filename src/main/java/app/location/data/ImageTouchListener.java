/*
 * Passes each touch on the image first to the gesture detector, for taps and double taps, and then
 * to the viewer's drag and pinch handling. It returns true, so the view's own touch handling never
 * receives the events.
 */
package app.location.data;

import kotlin.jvm.internal.Intrinsics;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public final class ImageTouchListener implements View.OnTouchListener {
    public final GestureDetector detector;
    public final ImageViewerDialog viewer;

    public ImageTouchListener(GestureDetector gestureDetector, ImageViewerDialog viewerDialog) {
        this.detector = gestureDetector;
        this.viewer = viewerDialog;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        Intrinsics.checkNotNullParameter(this.viewer, "this$0");
        this.detector.onTouchEvent(motionEvent);
        this.viewer.handleTouch(motionEvent);
        return true;
    }
}
