/*
 * Writes and reads keyed fields of an Android Parcel. writeKey puts a size placeholder and the key
 * before each field, then back-fills the previous field's size when the next key starts. seekKey
 * walks these headers from cursor up to endPosition until it reaches or passes the wanted key,
 * leaving the parcel at that field's data. nest makes a child reader bounded by that field.
 */
package cyralio;

import android.os.Parcel;
import android.util.SparseIntArray;

import androidx.collection.ArrayMap;

/**
 * Reads and writes keyed fields in a Parcel; each field is preceded by its size and its key.
 */
public final class CyraLioWriter extends ParcelableBase {
    public final String prefix;
    public final Parcel parcel;
    public final int startPosition;
    public final int endPosition;
    /**
     * A value of -1 means no field has been written yet, so the first writeKey has no earlier size
     * to patch.
     */
    public int lastKey = -1;
    public int entryKey = -1;
    public int cursor;
    public final SparseIntArray offsets = new SparseIntArray();

    public CyraLioWriter(Parcel source) {
        this(source, source.dataPosition(), source.dataSize(), "", new ArrayMap(0), new ArrayMap(0), new ArrayMap(0));
    }

    public CyraLioWriter(
            Parcel source,
            int startPosition,
            int endPosition,
            String prefix,
            ArrayMap classMap,
            ArrayMap creatorMap,
            ArrayMap serializerMap
    ) {
        super(classMap, creatorMap, serializerMap);
        parcel = source;
        this.startPosition = startPosition;
        this.endPosition = endPosition;
        cursor = startPosition;
        this.prefix = prefix;
    }

    /**
     * Child writers share the parcel and indent the prefix by two spaces.
     */
    @Override
    public final CyraLioWriter nest() {
        final int newStartPosition = parcel.dataPosition();
        // After a successful seekKey, cursor marks the end of the found field, so the child reads
        // only inside it; if cursor has not moved, the child keeps the parent's end.
        final int newEndPosition = cursor == startPosition
                ? endPosition
                : cursor;
        return new CyraLioWriter(
                parcel,
                newStartPosition,
                newEndPosition,
                prefix + "  ",
                classMap,
                creatorMap,
                serializerMap
        );
    }

    @Override
    public final boolean seekKey(int key) {
        while (cursor < endPosition && entryKey != key) {
            // Keys are ordered by their string form; stop once past the wanted key
            final String entry = String.valueOf(entryKey);
            final String other = String.valueOf(key);
            if (entry.compareTo(other) > 0) break;
            parcel.setDataPosition(cursor);
            final int entrySize = parcel.readInt();
            entryKey = parcel.readInt();
            // The size covers both header and data: a field at 100 with size 12 moves cursor to
            // 112.
            cursor += entrySize;
        }
        return entryKey == key;
    }

    @Override
    public final void writeKey(int key) {
        if (lastKey >= 0) {
            final int lastSize = offsets.get(lastKey);
            final int nextPosition = parcel.dataPosition();
            parcel.setDataPosition(lastSize);
            // For example, a header written at 100 with the next key starting at 112 stores 12 at
            // position 100.
            parcel.writeInt(nextPosition - lastSize);
            parcel.setDataPosition(nextPosition);
        }
        lastKey = key;
        offsets.put(key, parcel.dataPosition());
        parcel.writeInt(0x00000000); // Write size placeholder
        parcel.writeInt(key);
    }

}
