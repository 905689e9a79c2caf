/*
 * Handles the expiry date chosen in a date picker dialog: stores it as the owner fragment's
 * expiryDate and shows it as day/month/year in the expiry field.
 */
package app.ui;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public final class ExpiryDatePickerListener implements DatePickerDialog.OnDateSetListener {
    public final Calendar calendar;
    public final ProductFormFragment owner;

    public ExpiryDatePickerListener(Calendar calendar, ProductFormFragment owner) {
        this.calendar = calendar;
        this.owner = owner;
    }

    @Override
    public final void onDateSet(DatePicker picker, int year, int month, int dayOfMonth) {
        Intrinsics.checkNotNullParameter(owner, "this$0");
        // DatePicker months are zero-based, like Calendar months, so the value goes in unchanged.
        // The shared calendar is changed in place and keeps its time of day.
        calendar.set(year, month, dayOfMonth);
        owner.expiryDate = calendar.getTime();
        // This is the same pattern setExpiryFromNow uses, so picked dates and preset dates display
        // alike.
        DateFormat expiryDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        TextView expiryField = owner.expiryField;
        if (expiryField == null) {
            Intrinsics.throwUninitializedPropertyAccessException("edtDataValidade");
            throw null;
        }

        expiryField.setText(expiryDateFormat.format(calendar.getTime()));
    }

}
