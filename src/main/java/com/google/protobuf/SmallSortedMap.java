/*
 * Map that keeps its smallest keys in a sorted list of at most a entries and the rest in an
 * overflow TreeMap, so every list key is below every overflow key. Lookups search the list with
 * a() and fall back to the overflow map c. A put that lands inside a full list pushes the list's
 * last entry into the overflow, and removing from the list pulls the overflow's smallest entry
 * onto the list's end. While d is true, every mutating method here throws
 * UnsupportedOperationException through b().
 */
package com.google.protobuf;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * A map for a small number of elements with {@link Comparable} keys.
 *
 * <p>The first {@code a} mappings are kept in a list sorted by key, using binary search when
 * retrieving values from the map. The list is allocated when the first mapping is added.
 *
 * <p>If more than {@code a} mappings are put into the map, the remaining mappings are put into
 * an overflow {@link java.util.TreeMap} that is allocated lazily as well.
 *
 * <p>When an entry is removed from the list, an entry from the overflow map fills the gap.
 */
public final class SmallSortedMap extends AbstractMap {

    public static final int l;

    /**
     * When true, b() throws, so clear, put, remove, e() and g() all fail.
     */
    public boolean d;
    /**
     * Built on the first entrySet() call and then reused; volatile so the cached view is visible
     * to other threads.
     */
    public volatile SmallSortedMapEntrySet e;
    public final int a;
    public List b;
    public Map c;
    public Map f;

    static {
        l = 0;
    }

    /**
     * Starts with shared empty collections so nothing is allocated until needed: the list on the
     * first put, the overflow TreeMap in e().
     */
    public SmallSortedMap(int a) {
        this.a = a;
        this.b = Collections.emptyList();
        Map m1 = Collections.emptyMap();
        this.c = m1;
        this.f = m1;
    }

    // Index of the key in the sorted list, or -(insertion point + 1) if it is not there.
    public final int a(Comparable k) {
        int lo = 0;
        int hi = this.b.size() - 1;
        // Checking the last key first makes ascending appends cheap: with keys [2,5,9] and k=11 it
        // returns -4, insertion point 3, without searching.
        if (hi >= 0) {
            int cmp = k.compareTo(((SmallSortedMapEntry) this.b.get(hi)).key);
            if (cmp > 0) return -(hi + 2);
            if (cmp == 0) return hi;
        }
        while (lo <= hi) {
            int mid = (lo + hi) / 2;
            int cmp2 = k.compareTo(((SmallSortedMapEntry) this.b.get(mid)).key);
            if (cmp2 < 0) {
                hi = mid - 1;
            } else if (cmp2 > 0) {
                lo = mid + 1;
            } else {
                return mid;
            }
        }
        // Example with keys [2,5,9] and k=4: mid 1 (key 5) sets hi=0, mid 0 (key 2) sets lo=1, so
        // it returns -2, insertion point 1.
        return -(lo + 1);
    }

    public final void b() {
        if (this.d) {
            throw new UnsupportedOperationException();
        }
    }

    public final Map.Entry c(int index) {
        return (Map.Entry) this.b.get(index);
    }

    @Override
    public final void clear() {
        b();
        if (!this.b.isEmpty()) {
            this.b.clear();
        }
        if (!this.c.isEmpty()) {
            this.c.clear();
        }
    }

    @Override
    public final boolean containsKey(Object o) {
        Comparable comparable = (Comparable) o;
        return a(comparable) >= 0 || this.c.containsKey(comparable);
    }

    /**
     * Gives the overflow entries, or an empty list when there are none so callers can iterate
     * without checking the map's type.
     */
    public final Iterable d() {
        if (this.c.isEmpty()) {
            return Collections.emptyList();
        }
        return this.c.entrySet();
    }

    public final SortedMap e() {
        b();
        // Replaces the shared empty map with a TreeMap the first time overflow is needed, and
        // keeps its descending view in f.
        if (this.c.isEmpty() && !(this.c instanceof TreeMap)) {
            TreeMap treeMap = new TreeMap();
            this.c = treeMap;
            this.f = treeMap.descendingMap();
        }
        return (SortedMap) this.c;
    }

    @Override
    public final Set entrySet() {
        if (this.e == null) {
            this.e = new SmallSortedMapEntrySet(this, 0);
        }
        return this.e;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SmallSortedMap)) {
            return super.equals(o);
        }
        SmallSortedMap other = (SmallSortedMap) o;
        int size = size();
        if (size != other.size()) {
            return false;
        }
        // With equal list lengths, entries are compared position by position and then the overflow
        // maps; different splits fall back to comparing whole entry sets.
        int size2 = this.b.size();
        if (size2 == other.b.size()) {
            int i1 = 0;
            while (i1 < size2) {
                if (!c(i1).equals(other.c(i1))) {
                    return false;
                }
                i1++;
            }
            if (size2 != size) {
                return this.c.equals(other.c);
            }
            return true;
        }
        Set entrySet = entrySet();
        Set entrySet2 = other.entrySet();
        return entrySet.equals(entrySet2);
    }

    public final Object f(Comparable k, Object v) {
        b();
        int index = a(k);
        if (index >= 0) {
            return ((SmallSortedMapEntry) this.b.get(index)).setValue(v);
        }
        b();
        // The list is allocated with capacity a on the first insert.
        if (this.b.isEmpty() && !(this.b instanceof ArrayList)) {
            this.b = new ArrayList(this.a);
        }
        int i = -(index + 1);
        // An insertion point of a or more means the list is full and k is above all its keys, so
        // the pair belongs in the overflow.
        if (i >= this.a) {
            return e().put(k, v);
        }
        int size = this.b.size();
        // Full list: the largest list entry moves to the overflow to make room, keeping list keys
        // below overflow keys. E.g. a=2, list [2,5], put 3: 5 moves out and the list becomes
        // [2,3].
        if (size == this.a) {
            SmallSortedMapEntry removed = (SmallSortedMapEntry) this.b.remove(size - 1);
            e().put(removed.key, removed.value);
        }
        this.b.add(i, new SmallSortedMapEntry(this, k, v));
        return null;
    }

    public final Object g(int index) {
        b();
        Object value = ((SmallSortedMapEntry) this.b.remove(index)).value;
        if (!this.c.isEmpty()) {
            // The overflow's first entry has its smallest key, so appending it keeps the list
            // sorted and restores its previous size.
            Iterator iterator = e().entrySet().iterator();
            Map.Entry entry2 = (Map.Entry) iterator.next();
            this.b.add(new SmallSortedMapEntry(this, (Comparable) entry2.getKey(), entry2.getValue()));
            iterator.remove();
        }
        return value;
    }

    @Override
    public final Object get(Object obj) {
        Comparable comparable = (Comparable) obj;
        int index = a(comparable);
        if (index >= 0) {
            return ((SmallSortedMapEntry) this.b.get(index)).value;
        }
        return this.c.get(comparable);
    }

    @Override
    public final int hashCode() {
        int size = this.b.size();
        int i = 0;
        for (int i2 = 0; i2 < size; i2++) {
            i += ((SmallSortedMapEntry) this.b.get(i2)).hashCode();
        }
        // Adds the overflow map's hash only when it holds entries.
        if (this.c.size() > 0) {
            return i + this.c.hashCode();
        }
        return i;
    }

    @Override
    public final Object put(Object k, Object v) {
        return f((Comparable) k, v);
    }

    @Override
    public final Object remove(Object obj) {
        b();
        Comparable comparable = (Comparable) obj;
        int index = a(comparable);
        if (index >= 0) {
            return g(index);
        }
        // Not in the list and no overflow entries, so there is nothing to remove.
        if (this.c.isEmpty()) {
            return null;
        }
        return this.c.remove(comparable);
    }

    @Override
    public final int size() {
        return this.b.size() + this.c.size();
    }
}
