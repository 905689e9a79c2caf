/*
 * Robolectric tests check that LineHeightTextView takes its line height from a text appearance,
 * whether set directly or resolved through a theme attribute, and that applying an appearance
 * without a line height leaves the line spacing unchanged.
 */
package app.widget;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.ContextThemeWrapper;

import com.google.android.material.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Material's own line-height test styles: 200px directly and through ?attr/themeLineHeight. */
@RunWith(RobolectricTestRunner.class)
public class LineHeightTextViewTest {

    /**
     * The theme supplies the attribute that the second style resolves.
     */
    private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.TestThemeWithLineHeight);

    private LineHeightTextView viewWith(int appearance) {
        LineHeightTextView view = new LineHeightTextView(context, null, 0);
        // The two-argument overload applies the style through the given themed context.
        view.setTextAppearance(context, appearance);
        return view;
    }

    @Test
    public void takesLineHeightFromTextAppearance() {
        assertEquals(200, viewWith(R.style.TestStyleWithLineHeight).getLineHeight());
        assertEquals(200, viewWith(R.style.TestStyleWithThemeLineHeightAttribute).getLineHeight());
    }

    @Test
    public void appearanceWithoutLineHeightKeepsTheCurrentOne() {
        LineHeightTextView view = viewWith(R.style.TestStyleWithLineHeight);
        float extra = view.getLineSpacingExtra();
        view.setTextAppearance(context, R.style.TestStyleWithoutLineHeight);
        // Delta 0: the extra spacing must be exactly unchanged.
        assertEquals(extra, view.getLineSpacingExtra(), 0f);
    }
}
