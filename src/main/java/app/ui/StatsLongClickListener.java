/*
 * On a long press, computes inventory statistics from the fragment's products list and shows them
 * in an alert dialog. Every figure is recomputed from the list on each press using one "now":
 * counts of expired, due within 60 days and due within 7 days, plus distinct categories, distinct
 * locations and products with an image. It also reports how many locations and categories the
 * fragment has expanded and whether expand-all mode is on.
 */
package app.ui;

import android.app.AlertDialog;
import android.view.View;

import app.inventory.Product;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

public final class StatsLongClickListener implements View.OnLongClickListener {
    public final InventoryFragment fragment;

    public StatsLongClickListener(InventoryFragment inventoryFragment) {
        this.fragment = inventoryFragment;
    }

    @Override
    public final boolean onLongClick(View view) {
        InventoryFragment inventoryFragment = this.fragment;
        Intrinsics.checkNotNullParameter(inventoryFragment, "this$0");

        Date date = new Date();
        ArrayList<Product> arrayList = inventoryFragment.products;
        ArrayList<Object> arrayList2 = new ArrayList<>();
        for (Object next : arrayList) {
            // Expired means the expiry instant is strictly before now, including products that
            // expired moments ago.
            if (((Product) next).expiryDate.before(date)) {
                arrayList2.add(next);
            }
        }
        ArrayList<Object> arrayList3 = new ArrayList<>();
        for (Object next2 : arrayList) {
            // Days left truncate toward zero, so a product expiring in under 24 hours gives 0 and
            // is counted neither here nor as expired.
            int days = (int) ((((Product) next2).expiryDate.getTime() - date.getTime()) / 86400000);
            // Keeps 1 to 60 whole days: expiry 60.9 days away gives 60 and counts, 61.0 days away
            // gives 61 and does not.
            if (1 <= days && days < 61) {
                arrayList3.add(next2);
            }
        }
        ArrayList<Object> arrayList4 = new ArrayList<>();
        for (Object next3 : arrayList) {
            int days = (int) ((((Product) next3).expiryDate.getTime() - date.getTime()) / 86400000);
            // The 7-day set is a subset of the 60-day set above, so a product can be counted in
            // both.
            if (1 <= days && days < 8) {
                arrayList4.add(next3);
            }
        }
        LinkedHashMap<String, List<Object>> groupBy = new LinkedHashMap<>();
        for (Object next : arrayList) {
            // Categories are grouped by name, so two categories sharing a name count as one.
            String key = ((Product) next).category.name;
            List<Object> group = groupBy.get(key);
            if (group == null) {
                group = new ArrayList<>();
                groupBy.put(key, group);
            }
            group.add(next);
        }

        LinkedHashMap<String, List<Object>> groupBy2 = new LinkedHashMap<>();
        for (Object next : arrayList) {
            // Only the number of distinct location ids is used, shown as the active-locations
            // figure.
            String key = ((Product) next).locationId;
            List<Object> group = groupBy2.get(key);
            if (group == null) {
                group = new ArrayList<>();
                groupBy2.put(key, group);
            }
            group.add(next);
        }
        ArrayList<Object> arrayList5 = new ArrayList<>();
        for (Object next4 : arrayList) {
            String imagePath = ((Product) next4).imagePath;
            // Counts a product as having an image when imagePath is neither null nor empty.
            if (!(imagePath == null || imagePath.length() == 0)) {
                arrayList5.add(next4);
            }
        }
        String trimIndent = StringsKt.trimIndent("\n            \u25a0 ESTAT\u00cdSTICAS DETALHADAS\n            \u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\n            \n            \u25a0 PRODUTOS TOTAIS: "
                + arrayList.size() + "\n            \u25a3 LOCAIS ATIVOS: " + groupBy2.size() + "\n            \u25c8 CATEGORIAS: "
                + groupBy.size() + "\n            \u25c9 COM IMAGEM: " + arrayList5.size()
                + "\n            \n            \u25b2 ALERTAS:\n            \u2717 Vencidos: " + arrayList2.size()
                + "\n            \u25b2 A vencer (60d): " + arrayList3.size() + "\n            \u25d0 Urgentes (7d): "
                + arrayList4.size() + "\n            \n            \u25ce ESTADO ATUAL:\n            \u25d7 Expandidos: "
                + inventoryFragment.expandedLocations.size() + " locais\n            \u25a0 Categorias abertas: " + inventoryFragment.expandedCategories.size()
                + "\n            \u21c5 Modo: " + (inventoryFragment.isLoaded ? "TUDO ABERTO" : "NORMAL")
                + "\n            \n            \u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\n            \u2713 INVENT\u00c1RIO ULTIMATE v2025\n        ");
        // The positive button has no listener, so pressing it just closes the dialog; nothing is
        // reloaded.
        new AlertDialog.Builder(inventoryFragment.requireContext()).setTitle("■ ESTATÍSTICAS DETALHADAS").setMessage(trimIndent).setPositiveButton("\u21c5 RECARREGAR", null).show();
        // Returning true consumes the long press so it does not go on to trigger a normal click.
        return true;
    }
}
