/*
 * Builds and shows one of two alert dialogs for a location's product list when clicked. Action 0
 * shows the expired-products alert and any other value shows the products-near-expiry alert. Each
 * line of the list comes from ExpiryDescriptionFunction, in mode 1 for expired items and mode 0
 * for upcoming ones, using the same "now" for every product so all day counts agree. The positive
 * button hands the fragment and the same list to ProductSelectListener with a matching action. The
 * count shown is the size of the list as passed in.
 */
package app.ui;

import android.app.AlertDialog;
import android.view.View;

import app.inventory.Location;
import app.util.DateComparator;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class ExpiryAlertClickListener implements View.OnClickListener {
    public final int action;
    public final InventoryFragment fragment;
    public final Location location;
    /**
     * Shown as given: which products it holds, and whether they are expired or upcoming, is
     * decided by whoever builds this listener.
     */
    public final ArrayList products;

    public ExpiryAlertClickListener(InventoryFragment inventoryFragment, Location location, ArrayList arrayList, int n) {
        this.action = n;
        this.fragment = inventoryFragment;
        this.location = location;
        this.products = arrayList;
    }

    @Override
    public final void onClick(View view) {
        int n = this.action;
        InventoryFragment inventoryFragment = this.fragment;
        switch (n) {
            case 0: {
                // Throws NullPointerException when no fragment was supplied, before any dialog
                // work starts.
                Intrinsics.checkNotNullParameter(inventoryFragment, "this$0");
                Location location = this.location;
                ArrayList arrayList2 = this.products;
                // Formats each expiry date as day/month/four-digit year; a new formatter per click
                // avoids sharing a SimpleDateFormat between calls.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                Date date = new Date();
                // A limit of -1 means no truncation, so the "..." suffix is never added. Each
                // description already ends in a newline, so joining with "\n" leaves a blank line
                // between entries.
                String string = CollectionsKt.joinToString(arrayList2, "\n", "", "", -1, "...", new ExpiryDescriptionFunction(date, simpleDateFormat, 1));
                int size = arrayList2.size();
                String string3 = StringsKt.trimIndent("\n            \u2717 ALERTA CR\u00cdTICO - PRODUTOS VENCIDOS\n            \u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\n            \n            \u25a3 Local: "
                        + location.name + "\n            \u25a0 Total: " + size
                        + " produtos vencidos\n            \n            " + string
                        + "\n            \n            \u25b2 A\u00c7\u00c3O NECESS\u00c1RIA:\n            \u2022 Verificar imediatamente\n            \u2022 Considerar descarte seguro\n            \u2022 Repor estoque se necess\u00e1rio\n        ");
                // The negative button has no listener; an AlertDialog button closes the dialog on
                // its own, so that button only dismisses.
                new AlertDialog.Builder(inventoryFragment.requireContext()).setTitle("\u2717 PRODUTOS VENCIDOS").setMessage(string3).setPositiveButton("◉ VER NO INVENTÁRIO", new ProductSelectListener(inventoryFragment, arrayList2, 0)).setNegativeButton("✓ ENTENDI", null).show();
                return;
            }
            default: {
                Intrinsics.checkNotNullParameter(inventoryFragment, "this$0");
                Location location = this.location;
                ArrayList arrayList3 = this.products;
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                Date date = new Date();
                // Orders the upcoming list with DateComparator built with argument 3; the
                // comparator's rule lives in that class.
                DateComparator comparator = new DateComparator(3);
                // Sorted copy of the products for the listing
                List sorted;
                // Lists of zero or one item need no sort and are just copied.
                if (arrayList3.size() <= 1) {
                    sorted = CollectionsKt.toList(arrayList3);
                } else {
                    // Sorting a copied array leaves the products list in its original order, so
                    // the list handed to ProductSelectListener below keeps the caller's ordering.
                    Object[] items = arrayList3.toArray(new Object[0]);
                    if (items.length > 1) {
                        Arrays.sort(items, comparator);
                    }
                    sorted = Arrays.asList(items);
                    Intrinsics.checkNotNullExpressionValue(sorted, "asList(...)");
                }
                // Mode 0 yields the days-left label with its urgency tag for each sorted product.
                String string = CollectionsKt.joinToString(sorted, "\n", "", "", -1, "...", new ExpiryDescriptionFunction(date, simpleDateFormat, 0));
                // The total counts the unsorted list, which has the same size as the sorted copy.
                int size = arrayList3.size();
                String string4 = StringsKt.trimIndent("\n            \u25b2 PRODUTOS PR\u00d3XIMOS AO VENCIMENTO\n            \u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\n            \n            \u25a3 Local: "
                        + location.name + "\n            \u25a0 Total: " + size
                        + " produtos a vencer (60 dias)\n            \n            " + string
                        + "\n            \n            \u25c9 RECOMENDA\u00c7\u00d5ES:\n            \u2022 Priorizar uso dos itens urgentes\n            \u2022 Planejar reposi\u00e7\u00e3o antecipada\n            \u2022 Monitorar datas regularmente\n        ");
                // Action 1 for ProductSelectListener pairs with this upcoming-products branch, as
                // 0 pairs with the expired branch.
                new AlertDialog.Builder(inventoryFragment.requireContext()).setTitle("\u25b2 PRODUTOS A VENCER").setMessage(string4).setPositiveButton("◉ VER NO INVENTÁRIO", new ProductSelectListener(inventoryFragment, arrayList3, 1)).setNegativeButton("✓ OK", null).show();
                return;
            }
        }
    }
}
