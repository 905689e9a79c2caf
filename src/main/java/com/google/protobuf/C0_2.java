package com.google.protobuf;

import java.util.Map;

/**
 * One mapping of the sorted list of {@link y0_2}: key {@code a}, value {@code b}.
 */
public final class C0_2 implements Map.Entry {

    public final Comparable a;
    public Object b;
    public final y0_2 c;

    public C0_2(y0_2 map, Comparable key, Object value) {
        this.c = map;
        this.a = key;
        this.b = value;
    }

    @Override
    public final Object getKey() {
        return this.a;
    }

    @Override
    public final Object getValue() {
        return this.b;
    }

    /** Replaces the value and returns the old one; throws once the map is made immutable. */
    @Override
    public final Object setValue(Object value) {
        this.c.b();
        Object old = this.b;
        this.b = value;
        return old;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof Map.Entry)) {
            return false;
        }
        Map.Entry other = (Map.Entry) o;
        return equal(this.a, other.getKey()) && equal(this.b, other.getValue());
    }

    private static boolean equal(Object x, Object y) {
        return x == null ? y == null : x.equals(y);
    }

    /** As {@link Map.Entry#hashCode()} requires. */
    @Override
    public final int hashCode() {
        return (this.a == null ? 0 : this.a.hashCode()) ^ (this.b == null ? 0 : this.b.hashCode());
    }

    @Override
    public final String toString() {
        return this.a + "=" + this.b;
    }
}
