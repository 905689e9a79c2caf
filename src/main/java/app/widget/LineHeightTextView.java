/*
 * Text view that, after a text appearance is applied, also takes a line height from that
 * appearance when a theme switch allows it. resolveDimension reads the candidate attributes in
 * priority order and follows theme references. setTextAppearance then applies the first
 * non-negative size it returns.
 */
package app.widget;

import androidx.appcompat.widget.AppCompatTextView;
import com.google.android.material.R;
import com.google.android.material.resources.MaterialAttributes;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

public final class LineHeightTextView extends AppCompatTextView {

    /**
     * Returns the first non-negative dimension found at the given indices; values that
     * reference a theme attribute are resolved against the context's theme.
     */
    public static int resolveDimension(Context context, TypedArray typedArray, int... indices) {
        int value = -1;
        // The loop ends at the first index that gives a value of zero or more, and returns -1 if
        // none does. With indices 1 and 2, a 24 px value at index 1 stops the search before index
        // 2 is read.
        for (int i = 0; i < indices.length && value < 0; i++) {
            int index = indices[i];
            TypedValue typedValue = new TypedValue();
            // Type 2 is TypedValue.TYPE_ATTRIBUTE, meaning the entry points to a theme attribute,
            // so that attribute's resolved dimension is read instead.
            if (typedArray.getValue(index, typedValue) && typedValue.type == 2) {
                TypedArray obtainStyledAttributes = context.getTheme().obtainStyledAttributes(new int[]{typedValue.data});
                value = obtainStyledAttributes.getDimensionPixelSize(0, -1);
                obtainStyledAttributes.recycle();
            } else {
                value = typedArray.getDimensionPixelSize(index, -1);
            }
        }
        return value;
    }

    @Override
    public final void setTextAppearance(Context context, int resId) {
        super.setTextAppearance(context, resId);
        // Boolean theme attribute that enables taking the line height from the text appearance
        if (MaterialAttributes.resolveBoolean(context, 2130904174, true)) {
            int valueFromAttributes;
            TypedArray obtainStyledAttributes = context.getTheme().obtainStyledAttributes(resId, R.styleable.MaterialTextAppearance);
            // Index 1 wins over index 2 of R.styleable.MaterialTextAppearance.
            valueFromAttributes = resolveDimension(getContext(), obtainStyledAttributes, 1, 2);
            obtainStyledAttributes.recycle();
            if (valueFromAttributes >= 0) {
                setLineHeight(valueFromAttributes);
            }
        }
    }

    public LineHeightTextView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }
}
