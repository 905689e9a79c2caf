package com.google.protobuf;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Entry-set view of a {@link y0_2}: the listed entries in key order, then the overflow entries.
 */
public final class E0_2 extends AbstractSet {

    public final y0_2 a;

    /** {@code kind} 0 is the map's ascending entry set, the only view the map asks for. */
    public E0_2(y0_2 map, int kind) {
        this.a = map;
    }

    @Override
    public final Iterator iterator() {
        return new Iterator() {
            private int index;
            private Iterator overflow;

            @Override
            public boolean hasNext() {
                return this.index < a.b.size() || overflow().hasNext();
            }

            @Override
            public Object next() {
                if (this.index < a.b.size()) {
                    return a.b.get(this.index++);
                }
                if (!overflow().hasNext()) {
                    throw new NoSuchElementException();
                }
                return overflow().next();
            }

            private Iterator overflow() {
                if (this.overflow == null) {
                    this.overflow = a.d().iterator();
                }
                return this.overflow;
            }
        };
    }

    @Override
    public final int size() {
        return this.a.size();
    }
}
