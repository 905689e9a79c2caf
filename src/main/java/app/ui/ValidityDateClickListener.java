/*
 * Applies a quick validity-date preset when a button is clicked. It adds a fixed span to the
 * current date and time, stores the result in the shared holder dataValidadeSelecionada and writes
 * the formatted date into the date field. The holder is a Kotlin Ref, so the code that created
 * this listener reads the chosen date from the same object; ValidityDatePickerListener writes to
 * it the same way.
 */
package app.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class ValidityDateClickListener implements View.OnClickListener {
    /**
     * 0 adds one month, 1 three months, 2 six months, and any other value one year.
     */
    public final int preset;
    /**
     * Shared mutable holder; setting element is how the picked date reaches the code that owns the
     * holder.
     */
    public final Ref.ObjectRef dataValidadeSelecionada;
    public final EditText edtDataValidade;
    public final SimpleDateFormat dateFormat;

    public ValidityDateClickListener(Ref.ObjectRef dataValidadeSelecionada, EditText edtDataValidade, SimpleDateFormat dateFormat, int preset) {
        this.preset = preset;
        this.dataValidadeSelecionada = dataValidadeSelecionada;
        this.edtDataValidade = edtDataValidade;
        this.dateFormat = dateFormat;
    }

    @Override
    public final void onClick(View view) {
        // Quick presets: 1, 3 or 6 months, or 1 year from today
        switch (preset) {
            case 0:
                {
                    Ref.ObjectRef selected = this.dataValidadeSelecionada;
                    // Each captured value is checked for null before use; a null throws before the
                    // date is changed.
                    Intrinsics.checkNotNullParameter(selected, "$dataValidadeSelecionada");
                    TextView textView = this.edtDataValidade;
                    Intrinsics.checkNotNullParameter(textView, "$edtDataValidade");
                    DateFormat format = this.dateFormat;
                    Intrinsics.checkNotNullParameter(format, "$dateFormat");
                    Calendar instance = Calendar.getInstance();
                    // Calendar clamps to the last valid day: 31 January plus one month gives the
                    // last day of February. The current time of day is kept.
                    instance.add(Calendar.MONTH, 1);
                    Date time = instance.getTime();
                    Intrinsics.checkNotNullExpressionValue(time, "getTime(...)");
                    // The holder gets the Date object while the field gets its text form, so both
                    // describe the same instant.
                    selected.element = time;
                    textView.setText(format.format(instance.getTime()));
                    return;
                }
            case 1:
                {
                    Ref.ObjectRef selected = this.dataValidadeSelecionada;
                    Intrinsics.checkNotNullParameter(selected, "$dataValidadeSelecionada");
                    TextView textView = this.edtDataValidade;
                    Intrinsics.checkNotNullParameter(textView, "$edtDataValidade");
                    DateFormat format = this.dateFormat;
                    Intrinsics.checkNotNullParameter(format, "$dateFormat");
                    Calendar instance = Calendar.getInstance();
                    // Three months ahead; 30 November plus 3 gives the end of February.
                    instance.add(Calendar.MONTH, 3);
                    Date time = instance.getTime();
                    Intrinsics.checkNotNullExpressionValue(time, "getTime(...)");
                    selected.element = time;
                    textView.setText(format.format(instance.getTime()));
                    return;
                }
            case 2:
                {
                    Ref.ObjectRef selected = this.dataValidadeSelecionada;
                    Intrinsics.checkNotNullParameter(selected, "$dataValidadeSelecionada");
                    TextView textView = this.edtDataValidade;
                    Intrinsics.checkNotNullParameter(textView, "$edtDataValidade");
                    DateFormat format = this.dateFormat;
                    Intrinsics.checkNotNullParameter(format, "$dateFormat");
                    Calendar instance = Calendar.getInstance();
                    // Six months ahead, again clamped to the month's last day when needed.
                    instance.add(Calendar.MONTH, 6);
                    Date time = instance.getTime();
                    Intrinsics.checkNotNullExpressionValue(time, "getTime(...)");
                    selected.element = time;
                    textView.setText(format.format(instance.getTime()));
                    return;
                }
            default:
                {
                    Ref.ObjectRef selected = this.dataValidadeSelecionada;
                    Intrinsics.checkNotNullParameter(selected, "$dataValidadeSelecionada");
                    TextView textView = this.edtDataValidade;
                    Intrinsics.checkNotNullParameter(textView, "$edtDataValidade");
                    DateFormat format = this.dateFormat;
                    Intrinsics.checkNotNullParameter(format, "$dateFormat");
                    Calendar instance = Calendar.getInstance();
                    // Any preset value other than 0, 1 or 2 lands here and adds one year; 29
                    // February plus one year gives 28 February.
                    instance.add(Calendar.YEAR, 1);
                    Date time = instance.getTime();
                    Intrinsics.checkNotNullExpressionValue(time, "getTime(...)");
                    selected.element = time;
                    textView.setText(format.format(instance.getTime()));
                    return;
                }
        }
    }
}
