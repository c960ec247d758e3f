/*
 * Writes keyed entries into a Parcel, each laid out as a length int, a key int and then the
 * payload. Reading scans those entries between a start offset and an end bound. Writing keeps the
 * current key and a map from each key to its header offset, so each new header can fill in the
 * previous entry's length. Reading hops from entry to entry by those lengths, tracking its
 * position and the last key seen. Children share the same parcel and caches, and indent two spaces
 * deeper.
 */
package unnamed;

import android.os.Parcel;
import android.util.SparseIntArray;

// Reads and writes field entries sequentially, back-patching the length header of the previous entry
// when a new field is started.
public final class ParcelStructWriter extends ParcelTrackerBase {
    public final Parcel parcel;
    public final int startPosition;
    public final int endPosition;
    public int position;
    public final String indent;
    public final SparseIntArray positions = new SparseIntArray();
    public int currentMarker = -1;
    public int currentValue = -1;

    public ParcelStructWriter(Parcel parcel) {
        // Starts at the parcel's current position, bounds reading by the parcel's data size, and
        // uses fresh empty caches.
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new ListBacking(0), new ListBacking(0), new ListBacking(0));
    }

    public ParcelStructWriter(Parcel parcel, int startPosition, int endPosition, String indent, ListBacking readCache, ListBacking writeCache, ListBacking parcelizerCache) {
        super(readCache, writeCache, parcelizerCache);
        this.parcel = parcel;
        this.startPosition = startPosition;
        this.endPosition = endPosition;
        this.position = startPosition;
        this.indent = indent;
    }

    @Override
    public final ParcelStructWriter createChild() {
        Parcel parcel = this.parcel;
        int offset = parcel.dataPosition();
        // A child is bounded by the parent's end while the parent has not advanced yet; after that
        // it is bounded by the parent's current read position.
        int end = position == startPosition ? endPosition : position;
        return new ParcelStructWriter(parcel, offset, end, ErrorLogger.concat(new StringBuilder(), indent, "  "), readCache, writeCache, parcelizerCache);
    }

    @Override
    public final void writeEntryHeader(int key) {
        // back-patch length of previous entry
        if (currentMarker >= 0) {
            int markerPos = positions.get(currentMarker);
            int pos = parcel.dataPosition();
            parcel.setDataPosition(markerPos);
            // The length is measured from the header start, so it covers the length int, the key
            // int and the payload. For example, a header at 100 with the data position now at 124
            // stores 24.
            parcel.writeInt(pos - markerPos);
            parcel.setDataPosition(pos);
        }
        currentMarker = key;
        positions.put(key, parcel.dataPosition());
        parcel.writeInt(0); // placeholder for length
        parcel.writeInt(key);
    }

    @Override
    public final boolean skipToKey(int key) {
        while (position < endPosition) {
            if (currentValue == key) return true;
            // Keys are compared as decimal strings, so 10 orders before 9. Scanning stops once the
            // last key read sorts past the target.
            if (String.valueOf(currentValue).compareTo(String.valueOf(key)) > 0) return false;
            parcel.setDataPosition(position);
            int entryLength = parcel.readInt();
            currentValue = parcel.readInt();
            // Adds the stored length, which the writer measured from the header start, so position
            // lands on the next header.
            position += entryLength;
        }
        // The loop ends when the bound is reached; the result is a match only if the last key read
        // equals the target.
        return currentValue == key;
    }
}
