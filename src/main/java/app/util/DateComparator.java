package app.util;

import app.inventory.Product;

import java.util.Comparator;

/**
 * Orders products by expiry date, earliest first. kind 3 is the expiring-products alert
 * (ExpiryAlertClickListener).
 */
public final class DateComparator implements Comparator<Object> {
    public final int kind;

    public DateComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object a, Object b) {
        return ((Product) a).expiryDate.compareTo(((Product) b).expiryDate);
    }
}
