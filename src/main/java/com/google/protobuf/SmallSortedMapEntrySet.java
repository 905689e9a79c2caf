package com.google.protobuf;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Entry-set view of a {@link SmallSortedMap}: the listed entries in key order, then the
 * overflow entries.
 */
public final class SmallSortedMapEntrySet extends AbstractSet {

    public final SmallSortedMap map;

    /** {@code kind} 0 is the map's ascending entry set, the only view the map asks for. */
    public SmallSortedMapEntrySet(SmallSortedMap map, int kind) {
        this.map = map;
    }

    @Override
    public final Iterator iterator() {
        return new Iterator() {
            private int index;
            private Iterator overflow;

            @Override
            public boolean hasNext() {
                return this.index < map.b.size() || overflow().hasNext();
            }

            @Override
            public Object next() {
                if (this.index < map.b.size()) {
                    return map.b.get(this.index++);
                }
                if (!overflow().hasNext()) {
                    throw new NoSuchElementException();
                }
                return overflow().next();
            }

            private Iterator overflow() {
                if (this.overflow == null) {
                    this.overflow = map.d().iterator();
                }
                return this.overflow;
            }
        };
    }

    @Override
    public final int size() {
        return this.map.size();
    }
}
