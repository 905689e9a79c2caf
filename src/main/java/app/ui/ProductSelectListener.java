/*
 * Dialog button handler that makes sure the location of the first product in its list is expanded;
 * both modes behave the same.
 */
package app.ui;

import app.inventory.Product;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class ProductSelectListener implements android.content.DialogInterface.OnClickListener {

    public final int mode;
    public final InventoryFragment owner;
    /**
     * Only the first element is read, and CollectionsKt.first throws NoSuchElementException on an
     * empty list.
     */
    public final ArrayList products;


    public ProductSelectListener(InventoryFragment fragment, ArrayList products, int mode) {
        this.mode = mode;
        this.owner = fragment;
        this.products = products;
    }

    @Override
    public final void onClick(android.content.DialogInterface dialog, int which) {
        switch (this.mode) {
            case 0: {
                InventoryFragment fragment = this.owner;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                ArrayList list = this.products;
                // toggleLocation is called only when the location id is not yet in
                // expandedLocations, so a location already listed there is left as is.
                if (!fragment.expandedLocations.contains(((Product) CollectionsKt.first(list)).locationId)) {
                    fragment.toggleLocation(((Product) CollectionsKt.first(list)).locationId);
                }

                return;
            }
            // Same steps as mode 0.
            default: {
                InventoryFragment fragment = this.owner;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                java.util.ArrayList list = this.products;
                if (!fragment.expandedLocations.contains(((Product) CollectionsKt.first(list)).locationId)) {
                    fragment.toggleLocation(((Product) CollectionsKt.first(list)).locationId);
                }

            }
        }
    }
}
