/*
 * Holds one key-value pair for SmallSortedMap, with a fixed key and a changeable value, and keeps
 * its map so setValue can call the map's b() first. Equality and hash compare key and value by
 * content against any Map.Entry, so these entries can mix with other entry types in sets.
 */
package com.google.protobuf;

import java.util.Map;

/**
 * One key-value mapping of the sorted list of {@link SmallSortedMap}.
 */
public final class SmallSortedMapEntry implements Map.Entry {

    public final Comparable key;
    public Object value;
    public final SmallSortedMap map;

    public SmallSortedMapEntry(SmallSortedMap map, Comparable key, Object value) {
        this.map = map;
        this.key = key;
        this.value = value;
    }

    @Override
    public final Object getKey() {
        return this.key;
    }

    @Override
    public final Object getValue() {
        return this.value;
    }

    /** Replaces the value and returns the old one; throws once the map is made immutable. */
    @Override
    public final Object setValue(Object value) {
        // b() runs before anything changes, so when it throws, the entry keeps its old value.
        this.map.b();
        Object old = this.value;
        this.value = value;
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
        // Null-safe on both sides: an entry with a null value equals another entry only if that
        // entry's value is null too.
        return equal(this.key, other.getKey()) && equal(this.value, other.getValue());
    }

    private static boolean equal(Object x, Object y) {
        return x == null ? y == null : x.equals(y);
    }

    /** As {@link Map.Entry#hashCode()} requires. */
    @Override
    public final int hashCode() {
        // A null key and a null value each count as 0, so such an entry hashes to 0.
        return (this.key == null ? 0 : this.key.hashCode()) ^ (this.value == null ? 0 : this.value.hashCode());
    }

    @Override
    public final String toString() {
        return this.key + "=" + this.value;
    }
}
