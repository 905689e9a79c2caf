package app.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.AutoCompleteTextView;

import collections.MapUtils;
import runtime.NullChecks;
import text.StringUtils;
import tuples.FieldPair;

import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * Suggests a category from keywords found in the description. Only afterTextChanged does anything.
 */
public final class CategoryTextWatcher implements TextWatcher {
    public final ProductFormFragment owner;

    public CategoryTextWatcher(ProductFormFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        String description = "";
        if (editable != null) {
            String raw = editable.toString();
            if (raw != null) {
                // Matching is a plain substring test on the lowercased text, so accented spellings
                // such as "água" do not match the unaccented keys.
                description = raw.toLowerCase(Locale.ROOT);
                NullChecks.checkValue(description, "toLowerCase(...)");
            }
        }
        ProductFormFragment form = owner;
        // Keyword in the description -> suggested category
        Map keywordCategories = MapUtils.mapOf(new FieldPair[]{new FieldPair("agua", "Água Potável - Engarrafada"), new FieldPair("arroz", "Alimentos - Grãos e Cereais"), new FieldPair("feijao", "Alimentos - Grãos e Cereais"), new FieldPair("lata", "Alimentos - Enlatados"), new FieldPair("remedio", "Medicamentos - Básicos"), new FieldPair("medicamento", "Medicamentos - Básicos")});
        Iterator entries = keywordCategories.entrySet().iterator();

        // Stops at the first keyword that matches. When several match, the map's iteration order
        // decides which one wins. With no match, including empty text, the category is left as it
        // is rather than cleared.
        while (entries.hasNext()) {
            Map.Entry entry = (Map.Entry)entries.next();
            String keyword = (String)entry.getKey();
            String category = (String)entry.getValue();
            if (StringUtils.contains(description, keyword, false)) {
                AutoCompleteTextView categoryField = form.categoryField;
                if (categoryField == null) {
                    NullChecks.throwUninitialized("spnCategoria");
                    throw null;
                }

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
