package cyralio;

import androidx.collection.ArrayMap;

/**
 * Base of the keyed Parcel writers: holds the lookup maps that nested writers share.
 */
public abstract class ParcelableBase {

    public final ArrayMap classMap;
    public final ArrayMap creatorMap;
    public final ArrayMap serializerMap;

    public ParcelableBase(ArrayMap classMap, ArrayMap creatorMap, ArrayMap serializerMap) {
        this.classMap = classMap;
        this.creatorMap = creatorMap;
        this.serializerMap = serializerMap;
    }

    /** A writer over the same parcel for a nested object. */
    public abstract ParcelableBase nest();

    /** Moves to the field with this key; true when it is there. */
    public abstract boolean seekKey(int key);

    /** Starts the field with this key. */
    public abstract void writeKey(int key);
}
