/*
 * Zero-argument Kotlin function that opens the fragment's edit dialog for one product and returns
 * Unit. All three action branches make the same showEditDialog call.
 */
package app.ui;

import app.inventory.Product;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ProductActionFunction extends Lambda implements Function0 {
    /**
     * Chooses a switch branch in invoke; 0, 1 and any other value all lead to showEditDialog, so
     * it does not change the result.
     */
    public final int action;
    public final InventoryFragment owner;
    public final Product product;

    public ProductActionFunction(InventoryFragment inventoryFragment, Product product, int i) {
        super(0);
        this.action = i;
        this.owner = inventoryFragment;
        this.product = product;
    }

    @Override
    public final Object invoke() {
        InventoryFragment inventoryFragment = this.owner;
        Product product = this.product;
        switch (this.action) {
            case 0:
                inventoryFragment.showEditDialog(product);
                break;
            case 1:
                inventoryFragment.showEditDialog(product);
                break;
            default:
                inventoryFragment.showEditDialog(product);
                break;
        }
        // Unit is returned because a Kotlin function type of no arguments that returns nothing
        // still yields Unit.
        return Unit.INSTANCE;
    }
}
