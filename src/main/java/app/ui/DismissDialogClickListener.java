/*
 * Closes the held alert dialog when a view is clicked; whatever action value is stored, 0 or any
 * other, the call ends in the same dismiss.
 */
package app.ui;

import android.app.AlertDialog;
import android.view.View;

public final class DismissDialogClickListener implements View.OnClickListener {
    /**
     * Selects the switch branch in onClick, but both branches dismiss the dialog, so the value
     * does not change the outcome.
     */
    public final int action;
    public final AlertDialog dialog;

    public DismissDialogClickListener(AlertDialog alertDialog, int i) {
        this.action = i;
        this.dialog = alertDialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                this.dialog.dismiss();
                break;
            default:
                this.dialog.dismiss();
                break;
        }
    }
}
