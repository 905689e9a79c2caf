/*
 * Receives the date chosen in a DatePickerDialog, stores it in the shared holder
 * dataValidadeSelecionada and shows it in the date field using the given format. It fills the same
 * holder and field as the preset buttons in ValidityDateClickListener, so whichever runs last sets
 * the chosen date.
 */
package app.ui;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class ValidityDatePickerListener implements DatePickerDialog.OnDateSetListener {
    /**
     * Reused and mutated on every pick; its time-of-day fields are kept because only year, month
     * and day are set.
     */
    public final Calendar calendar;
    public final Ref.ObjectRef dataValidadeSelecionada;
    public final EditText edtDataValidade;
    public final SimpleDateFormat dateFormat;

    public ValidityDatePickerListener(Calendar calendar, Ref.ObjectRef dataValidadeSelecionada, EditText edtDataValidade, SimpleDateFormat dateFormat) {
        this.calendar = calendar;
        this.dataValidadeSelecionada = dataValidadeSelecionada;
        this.edtDataValidade = edtDataValidade;
        this.dateFormat = dateFormat;
    }

    @Override
    public final void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        Ref.ObjectRef selected = this.dataValidadeSelecionada;
        Intrinsics.checkNotNullParameter(selected, "$dataValidadeSelecionada");
        TextView textView = this.edtDataValidade;
        Intrinsics.checkNotNullParameter(textView, "$edtDataValidade");
        DateFormat format = this.dateFormat;
        Intrinsics.checkNotNullParameter(format, "$dateFormat");
        Calendar calendar = this.calendar;
        // The month argument is zero-based as DatePicker reports it, so 0 is January, matching
        // Calendar's numbering.
        calendar.set(year, month, dayOfMonth);
        Date time = calendar.getTime();
        Intrinsics.checkNotNullExpressionValue(time, "getTime(...)");
        // Stores a fresh Date taken from the calendar, so later changes to the calendar do not
        // alter the stored value.
        selected.element = time;
        textView.setText(format.format(calendar.getTime()));
    }
}
