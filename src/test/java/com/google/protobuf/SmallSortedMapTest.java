/*
 * Exercises SmallSortedMap, built with the size given to its constructor, through put, get,
 * remove, entrySet, equals, hashCode and mutation after map.d is set to true. The helpers build a
 * map from int keys with the values v plus the key, and read the keys in two ways: from map.b's
 * entries in order, and from entrySet. The tests compare where keys sit against the order that
 * iteration gives.
 */
package com.google.protobuf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class SmallSortedMapTest {

    private static SmallSortedMap map(int listSize, int... keys) {
        SmallSortedMap map = new SmallSortedMap(listSize);
        for (int k : keys) {
            map.put(k, "v" + k);
        }
        return map;
    }

    private static List<Object> listedKeys(SmallSortedMap map) {
        List<Object> keys = new ArrayList<>();
        // Each element is cast to SmallSortedMapEntry to read its key field directly, without
        // going through entrySet.
        for (Object e : map.b) {
            keys.add(((SmallSortedMapEntry) e).key);
        }
        return keys;
    }

    private static List<Object> iteratedKeys(SmallSortedMap map) {
        List<Object> keys = new ArrayList<>();
        for (Object e : map.entrySet()) {
            keys.add(((Map.Entry) e).getKey());
        }
        return keys;
    }

    @Test
    public void putKeepsListSortedAndOverflowsLargest() {
        SmallSortedMap map = map(2, 5, 1, 3, 7);
        // [1, 5] was full when 3 came: 5 moved to the overflow; 7 is past the list and goes there too
        assertEquals(Arrays.asList(1, 3), listedKeys(map));
        assertEquals(Arrays.asList(5, 7), new ArrayList<Object>(map.c.keySet()));
        assertEquals(4, map.size());
        assertEquals(Arrays.asList(1, 3, 5, 7), iteratedKeys(map));
        assertEquals("v5", map.get(5));
        // Replacing the value of an existing key returns the old value.
        assertEquals("v3", map.put(3, "três"));
        assertEquals("três", map.get(3));
        assertNull(map.get(4));
    }

    @Test
    public void removeRefillsListFromOverflow() {
        SmallSortedMap map = map(2, 1, 3, 5, 7);
        // Removing 1 changes listedKeys from [1, 3] to [3, 5], so key 5 moved back from map.c.
        assertEquals("v1", map.remove(1));
        assertEquals(Arrays.asList(3, 5), listedKeys(map));
        assertEquals("v7", map.remove(7));
        // Removing a key that is absent returns null and changes nothing.
        assertNull(map.remove(4));
        assertEquals(Arrays.asList(3, 5), iteratedKeys(map));
        assertEquals(2, map.size());
    }

    @Test
    public void equalsIgnoresListOverflowSplit() {
        // The two maps differ in size limit and insertion order but hold the same entries, so they
        // must be equal in both directions, equal to a HashMap, and share its hashCode.
        SmallSortedMap small = map(2, 1, 2, 3);
        SmallSortedMap large = map(4, 3, 2, 1);
        HashMap<Object, Object> plain = new HashMap<>(large);
        assertEquals(small, large);
        assertEquals(large, small);
        assertEquals(plain, small);
        assertEquals(small, plain);
        assertEquals(plain.hashCode(), small.hashCode());
        large.put(3, "x");
        assertNotEquals(small, large);
    }

    @Test
    public void immutableFlagMakesMutationsThrow() {
        SmallSortedMap map = map(2, 1, 2, 3);
        // Once map.d is true, every one of the mutations below must throw, even a put of the same
        // value and a remove of a key that is absent; the checks that follow show the contents
        // unchanged.
        map.d = true;
        Runnable[] mutations = {
            () -> map.put(4, "v4"),
            () -> map.put(1, "v1"),
            () -> map.remove(9),
            () -> map.clear(),
            () -> ((Map.Entry) map.entrySet().iterator().next()).setValue("x"),
        };
        for (Runnable mutation : mutations) {
            try {
                mutation.run();
                fail();
            } catch (UnsupportedOperationException expected) {
            }
        }
        assertEquals("v2", map.get(2));
        assertEquals(3, map.size());
    }
}
