package com.google.protobuf;

import java.util.Collections;

/** Holds the empty Iterable that {@link y0_2#d()} returns when nothing overflowed. */
public final class B0_2 {

    public static final Iterable b = Collections.emptyList();

    private B0_2() {
    }
}
