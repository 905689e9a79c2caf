package listener;

import android.widget.CompoundButton;

import app.ui.ProfessionalReportFragment;

/**
 * Check-box listener of the report screen. kind 1 is the "all deposits" box: it enables or
 * disables the deposit picker and refreshes the info line.
 */
public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final ProfessionalReportFragment fragment;
    public final int kind;

    public CheckedChangeListener(ProfessionalReportFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (this.kind) {
            case 1:
                this.fragment.updateDepositState();
                this.fragment.updateInfo();
                return;
            default:
                return;
        }
    }
}
