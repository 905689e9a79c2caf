/*
 * Click handler for two fragment controls. Action 0 toggles expand-all mode: it flips isLoaded,
 * rebuilds or clears the fragment's expandedLocations and expandedCategories sets, relabels
 * expandAllButton and calls renderProducts. Any other action switches the activity's bottom
 * navigation to the locations tab. Because renderProducts runs after both sets are updated, the
 * redraw sees the new state.
 */
package app.ui;

import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import app.inventory.Product;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public final class ToggleExpandClickListener implements View.OnClickListener {
    /**
     * 0 toggles expand-all; any other value navigates to the locations tab.
     */
    public final int action;
    public final InventoryFragment fragment;

    public ToggleExpandClickListener(InventoryFragment inventoryFragment, int i) {
        this.action = i;
        this.fragment = inventoryFragment;
    }

    @Override
    public final void onClick(View view) {
        int i = this.action;
        InventoryFragment inventoryFragment = this.fragment;
        switch (i) {
            case 0:
                Intrinsics.checkNotNullParameter(inventoryFragment, "this$0");
                // isLoaded holds the expand-all state and is flipped on every click, so repeated
                // clicks alternate open and closed.
                boolean z = !inventoryFragment.isLoaded;
                inventoryFragment.isLoaded = z;
                TextView textView = null;
                if (z) {
                    // Cleared first so that expanding all starts from an empty set rather than
                    // merging with what was open before.
                    inventoryFragment.expandedLocations.clear();
                    inventoryFragment.expandedCategories.clear();
                    // Expande tudo
                    ArrayList<Product> arrayList = inventoryFragment.products;
                    // Products grouped by location, in first-seen order
                    LinkedHashMap<String, List<Product>> byLocation = new LinkedHashMap<>();
                    for (Product product : arrayList) {
                        String location = product.locationId;
                        List<Product> group = byLocation.get(location);
                        if (group == null) {
                            group = new ArrayList<>();
                            byLocation.put(location, group);
                        }
                        group.add(product);
                    }
                    // Each distinct location id becomes expanded; a location with no products
                    // never appears here.
                    for (String str : byLocation.keySet()) {
                        inventoryFragment.expandedLocations.add(str);
                        ArrayList<Product> inLocation = new ArrayList<>();
                        for (Product product : arrayList) {
                            if (Intrinsics.areEqual(product.locationId, str)) {
                                inLocation.add(product);
                            }
                        }
                        LinkedHashMap<String, List<Product>> byCategory = new LinkedHashMap<>();
                        for (Product product : inLocation) {
                            // Categories are grouped by identifier here, unlike the statistics
                            // dialog, which groups by name.
                            String category = product.category.identifier;
                            List<Product> group = byCategory.get(category);
                            if (group == null) {
                                group = new ArrayList<>();
                                byCategory.put(category, group);
                            }
                            group.add(product);
                        }
                        for (String str2 : byCategory.keySet()) {
                            // Category keys join location id, underscore and category identifier:
                            // location "L1" with category "C2" gives "L1_C2", so the same category
                            // is tracked per location.
                            inventoryFragment.expandedCategories.add(str + "_" + str2);
                        }
                    }
                    TextView textView2 = inventoryFragment.expandAllButton;
                    if (textView2 == null) {
                        // Throws when the button was never assigned; the else branch is the only
                        // way textView gets a non-null value before setText.
                        Intrinsics.throwUninitializedPropertyAccessException("btnExpandirTudo");
                    } else {
                        textView = textView2;
                    }
                    textView.setText("Fechar Tudo");
                } else {
                    // Fecha tudo
                    inventoryFragment.expandedLocations.clear();
                    inventoryFragment.expandedCategories.clear();
                    TextView textView3 = inventoryFragment.expandAllButton;
                    if (textView3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("btnExpandirTudo");
                    } else {
                        textView = textView3;
                    }
                    textView.setText("Abrir Tudo");
                }
                // Redraws after both expanded sets and the label are updated.
                inventoryFragment.renderProducts();
                Log.d(inventoryFragment.logTag, "\u21c5 Toggle expandir tudo: " + inventoryFragment.isLoaded);
                return;
            default:
                Intrinsics.checkNotNullParameter(inventoryFragment, "this$0");
                try {
                    ((BottomNavigationView) inventoryFragment.requireActivity().findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.nav_locais);
                    return;
                } catch (Exception e) {
                    Log.e(inventoryFragment.logTag, "✗ Erro navegação: " + e.getMessage());
                    Toast.makeText(inventoryFragment.requireContext(), "Erro ao navegar", 0).show();
                    return;
                }
        }
    }
}
