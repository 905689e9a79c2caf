/*
 * Runs the action behind a dialog button for one product, chosen by mode. Mode 0 removes the
 * product from ProductManager's shared list by identifier, saves the list, then shows a toast and
 * reloads the fragment. Mode 1 opens the edit dialog, and mode 2 opens the image viewer with
 * ProductActionFunction mode 2 as close callback. Mode 3 and any other mode open the delete
 * confirmation, and the two-argument constructor always builds mode 0, the removal step.
 */
package app.ui;

import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import app.inventory.Product;
import app.location.data.ProductManager;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class ProductActionListener implements android.content.DialogInterface.OnClickListener {


    public final Product product;

    public final InventoryFragment owner;
    /**
     * 0 removes, 1 edits, 2 views the image, and anything else asks to confirm deletion;
     * DetailsClickListener uses modes 1 to 4.
     */
    public final int mode;

    public ProductActionListener(InventoryFragment fragment, Product product, int mode) {
        this.mode = mode;
        this.owner = fragment;
        this.product = product;
    }

    @Override
    public final void onClick(android.content.DialogInterface dialog, int which) {
        switch (this.mode) {
            case 0: {
                Product product = this.product;
                app.ui.InventoryFragment fragment = this.owner;
                Intrinsics.checkNotNullParameter(product, "$produto");
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // Touches ProductManager so its static state is initialised
                SharedPreferences preferences = ProductManager.prefs;
                // Matching is by identifier, not by object, so a fresh copy of the same product
                // still finds its stored entry.
                String productId = product.identifier;
                ArrayList products = ProductManager.products;
                int size = products.size();
                int index = 0;
                Object found;
                // Bounds are checked before each fetch, so an empty list or no match leaves found
                // null; for a list A, B and the id of B, A is fetched and differs, then B matches
                // and the loop stops.
                do {
                    if (index >= size) {
                        found = null;
                        break;
                    }
                    found = products.get(index);
                    index++;
                } while (!((Product) found).identifier.equals(productId));
                Product removed = (Product) found;
                if (removed != null) {
                    // remove(Object) deletes the first element equal to the one found, and the
                    // list is saved right after.
                    products.remove(removed);
                    ProductManager.saveProducts();
                    int remaining = products.size();
                    Log.d("ProdutoManager",
                            "\ud83d\uddd1\ufe0f Produto removido: " + removed.description + ". Total restante: " + remaining);
                } else {
                    Log.w("ProdutoManager",
                            "\u26a0\ufe0f Produto n\u00e3o encontrado para remo\u00e7\u00e3o: ".concat(productId));
                }
                // The toast and reload run in both branches, so a product that was not found still
                // reads as removed and the list is reloaded.
                android.widget.Toast toast = Toast.makeText(fragment.requireContext(), "\u2713 Produto removido com sucesso!", Toast.LENGTH_SHORT);
                toast.show();
                fragment.loadData();
                return;
            }
            case 1: {
                app.ui.InventoryFragment fragment = (app.ui.InventoryFragment) this.owner;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fragment, "this$0");
                Product product = (Product) this.product;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(product, "$produto");
                fragment.showEditDialog(product);
                return;
            }
            case 2: {
                app.ui.InventoryFragment fragment = (app.ui.InventoryFragment) this.owner;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fragment, "this$0");
                app.location.data.ImageViewerDialog viewer = new app.location.data.ImageViewerDialog(fragment.requireContext(), (Product) this.product);
                app.ui.ProductActionFunction func = new app.ui.ProductActionFunction(fragment, (Product) this.product, 2);
                viewer.onCloseListener = func;
                viewer.showViewer();
                return;
            }
            case 3: {
                app.ui.InventoryFragment fragment = (app.ui.InventoryFragment) this.owner;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fragment, "this$0");
                Product product = (Product) this.product;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(product, "$produto");
                fragment.showDeleteConfirm(product);
                return;
            }
            // Mode 4 from DetailsClickListener lands here and behaves like mode 3.
            default: {
                InventoryFragment fragment = (InventoryFragment) this.owner;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Product product = (Product) this.product;
                Intrinsics.checkNotNullParameter(product, "$produto");
                fragment.showDeleteConfirm(product);
            }
        }
    }

    /**
     * Used for the confirm step; mode 0 performs the removal.
     */
    public  ProductActionListener(Product product, InventoryFragment fragment) {
        this.mode = 0;
        this.product = product;
        this.owner = fragment;
    }
}
