package savedstate;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator of {@link ExtendableSavedState} from a Parcel.
 */
public final class ExtendableSavedStateCreator implements Parcelable.ClassLoaderCreator<ExtendableSavedState> {

    /** {@code kind} 9 builds ExtendableSavedState, the only kind asked for. */
    public ExtendableSavedStateCreator(int kind) {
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
