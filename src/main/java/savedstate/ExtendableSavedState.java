/*
 * Saved view state that carries a map from string keys to Bundles alongside the parent's state.
 * writeToParcel writes the parent state, the entry count, a key array and a Bundle array in index
 * order. The Parcel constructor reads them back in the same order and pairs keys[i] with
 * values[i].
 */
package savedstate;

import androidx.customview.view.AbsSavedState;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.collection.SimpleArrayMap;

public final class ExtendableSavedState extends AbsSavedState {
    public final SimpleArrayMap states;

    public ExtendableSavedState(final Parcelable superState) {
        super(superState);
        states = new SimpleArrayMap(0);
    }

    public ExtendableSavedState(final Parcel in, final ClassLoader classLoader) {
        super(in, classLoader);
        final int size = in.readInt();
        final String[] keys = new String[size];
        in.readStringArray(keys);
        final Bundle[] values = new Bundle[size];
        in.readTypedArray(values, Bundle.CREATOR);
        states = new SimpleArrayMap(size);
        for (int i = 0; i < size; i++) {
            states.put(keys[i], values[i]);
        }
    }

    @Override
    public String toString() {
        return "ExtendableSavedState{" +
                Integer.toHexString(System.identityHashCode(this)) +
                " states=" + states + '}';
    }

    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        super.writeToParcel(out, flags);
        final int size = states.size();
        out.writeInt(size);
        // Keys and values are copied into parallel arrays by index, so the reader can join them
        // back up by position.
        final String[] keys = new String[size];
        final Bundle[] values = new Bundle[size];
        for (int i = 0; i < size; i++) {
            keys[i] = (String) states.keyAt(i);
            values[i] = (Bundle) states.valueAt(i);
        }
        out.writeStringArray(keys);
        out.writeTypedArray(values, 0);
    }

    public final static Parcelable.Creator<ExtendableSavedState> CREATOR = new ExtendableSavedStateCreator(9);
}
