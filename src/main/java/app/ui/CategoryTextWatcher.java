/*
 * Suggests a product category from what the user types in the description field. After each edit
 * the description is lowercased and checked against a fixed, ordered table of keywords. The first
 * keyword found fills the owner fragment's category dropdown, and the search then stops.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.AutoCompleteTextView;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public final class CategoryTextWatcher implements TextWatcher {
    public final ProductFormFragment owner;

    public CategoryTextWatcher(ProductFormFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // An empty default means a null editable matches no keyword and leaves the category
        // untouched.
        String description = "";
        if (editable != null) {
            String raw = editable.toString();
            if (raw != null) {
                // Lowercasing with Locale.ROOT makes the match ignore case, because every keyword
                // in the table is lowercase. For example, "Arroz Tipo 1" becomes "arroz tipo 1",
                // which contains "arroz".
                description = raw.toLowerCase(Locale.ROOT);
                Intrinsics.checkNotNullExpressionValue(description, "toLowerCase(...)");
            }
        }
        ProductFormFragment form = owner;
        // Keyword in the description -> suggested category
        Map keywordCategories = MapsKt.mapOf(new Pair[]{new Pair("agua", "Água Potável - Engarrafada"), new Pair("arroz", "Alimentos - Grãos e Cereais"), new Pair("feijao", "Alimentos - Grãos e Cereais"), new Pair("lata", "Alimentos - Enlatados"), new Pair("remedio", "Medicamentos - Básicos"), new Pair("medicamento", "Medicamentos - Básicos")});
        // Kotlin's mapOf keeps insertion order, so the keyword listed first wins. For example,
        // "lata de feijao" hits "feijao" before "lata" and gets the grains category, not the
        // canned one.
        Iterator entries = keywordCategories.entrySet().iterator();

        while (entries.hasNext()) {
            Map.Entry entry = (Map.Entry)entries.next();
            String keyword = (String)entry.getKey();
            String category = (String)entry.getValue();
            if (StringsKt.contains(description, keyword, false)) {
                AutoCompleteTextView categoryField = form.categoryField;
                if (categoryField == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("spnCategoria");
                    throw null;
                }

                // Passing false writes the text without filtering or opening the dropdown list.
                // When nothing matches, the earlier suggestion stays, so deleting a keyword does
                // not clear the category.
                categoryField.setText(category, false);
                break;
            }
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

}
