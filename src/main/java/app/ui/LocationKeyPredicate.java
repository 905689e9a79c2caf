package app.ui;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Predicate over category expansion keys. kind 1 (InventoryFragment.toggleLocation) answers
 * whether a key belongs to the location, that is starts with the location identifier and "_".
 */
public final class LocationKeyPredicate extends Lambda implements Function1 {
    public final String locationId;
    public final int kind;

    public LocationKeyPredicate(String locationId, int kind) {
        super(1);
        this.locationId = locationId;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object key) {
        switch (this.kind) {
            case 1:
                return ((String) key).startsWith(this.locationId + "_");
            default:
                return false;
        }
    }
}
