package app.ui;

import android.view.View;

/**
 * End action of a press animation. Kind 22 scales the pressed image back to its full size.
 */
public final class ScaleBackAction implements Runnable {
    public final View view;
    public final int kind;

    public ScaleBackAction(View view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 22:
                // The press shrank the image to 0.95 over 100 ms; it grows back the same way.
                this.view.animate().scaleX(1.0f).scaleY(1.0f).setDuration(100).start();
                return;
            default:
                return;
        }
    }
}
