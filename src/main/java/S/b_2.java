package S;

import android.os.Parcel;
import android.os.Parcelable;

import savedstate.ExtendableSavedState;

/**
 * Creator of {@link ExtendableSavedState} from a Parcel.
 */
public final class b_2 implements Parcelable.ClassLoaderCreator<ExtendableSavedState> {

    /** {@code kind} 9 builds ExtendableSavedState, the only kind asked for. */
    public b_2(int kind) {
    }

    @Override
    public final ExtendableSavedState createFromParcel(Parcel in, ClassLoader classLoader) {
        return new ExtendableSavedState(in, classLoader);
    }

    @Override
    public final ExtendableSavedState createFromParcel(Parcel in) {
        return new ExtendableSavedState(in, null);
    }

    @Override
    public final ExtendableSavedState[] newArray(int size) {
        return new ExtendableSavedState[size];
    }
}
