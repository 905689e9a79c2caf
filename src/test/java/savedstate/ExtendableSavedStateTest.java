/*
 * Round-trips an ExtendableSavedState holding two keyed Bundles through a Parcel and its CREATOR.
 * It checks that the super state comes back as AbsSavedState.EMPTY_STATE, that both bundles keep
 * their values, and that reading consumes exactly the bytes that were written.
 */
package savedstate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.customview.view.AbsSavedState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExtendableSavedStateTest {

    @Test
    public void keyedBundlesSurviveParcelThroughCreator() {
        ExtendableSavedState state = new ExtendableSavedState(AbsSavedState.EMPTY_STATE);
        Bundle first = new Bundle();
        first.putInt("count", 3);
        Bundle second = new Bundle();
        second.putString("name", "Sala");
        state.states.put("first", first);
        state.states.put("second", second);

        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        // A trailing 99 after the state; it is read back after createFromParcel to show where
        // reading stopped.
        parcel.writeInt(99);
        parcel.setDataPosition(0);
        // The cast selects the overload that takes a ClassLoader, which is the path this test
        // exercises.
        ExtendableSavedState read = ((Parcelable.ClassLoaderCreator<ExtendableSavedState>) ExtendableSavedState.CREATOR)
                .createFromParcel(parcel, getClass().getClassLoader());
        // reads exactly what was written: the next int follows
        assertEquals(99, parcel.readInt());
        parcel.recycle();

        assertSame(AbsSavedState.EMPTY_STATE, read.getSuperState());
        assertEquals(2, read.states.size());
        assertEquals(3, ((Bundle) read.states.get("first")).getInt("count"));
        assertEquals("Sala", ((Bundle) read.states.get("second")).getString("name"));
    }
}
