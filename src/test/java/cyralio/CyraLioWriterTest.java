/*
 * Writes keyed entries into a Parcel with CyraLioWriter, one of them nested, then rewinds and
 * reads them with a second CyraLioWriter on the same Parcel. The test checks seekKey hits and
 * misses, the bounds, prefix and classMap of a nested reader, and that seeking only goes forward.
 */
package cyralio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CyraLioWriterTest {

    @Test
    public void writesKeyedEntriesAndSeeksThem() {
        Parcel parcel = Parcel.obtain();
        CyraLioWriter writer = new CyraLioWriter(parcel);
        writer.writeKey(1);
        CyraLioWriter inner = writer.nest();
        inner.writeKey(7);
        // Values are written straight to the Parcel after their key.
        parcel.writeInt(70);
        inner.writeKey(8);
        parcel.writeInt(80);
        writer.writeKey(3);
        // The test takes writeKey's output for key 3 to be 8 bytes, so this is the position where
        // entry 3 begins.
        int entry3 = parcel.dataPosition() - 8;
        parcel.writeString("três");

        parcel.setDataPosition(0);
        CyraLioWriter reader = new CyraLioWriter(parcel);
        assertTrue(reader.seekKey(1));
        CyraLioWriter child = reader.nest();
        // the child reads only inside entry 1, which ends where entry 3 starts
        assertEquals("  ", child.prefix);
        assertEquals(entry3, child.endPosition);
        assertSame(reader.classMap, child.classMap);
        assertTrue(child.seekKey(8));
        assertEquals(80, parcel.readInt());

        // 2 is absent: the search stops at 3 and leaves it ready to read
        assertFalse(reader.seekKey(2));
        assertTrue(reader.seekKey(3));
        assertEquals("três", parcel.readString());
        // entries are read forward only
        assertFalse(reader.seekKey(1));
        parcel.recycle();
    }

}
