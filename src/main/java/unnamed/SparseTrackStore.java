/*
 * Holds state for one pair of int keys fixed at construction. The five SparseArrays are created
 * empty and never replaced, since they are final, while the header and index records start null
 * and can be assigned later.
 */
package unnamed;

import android.util.SparseArray;

public final class SparseTrackStore {
    public final SparseArray entriesC;
    public final SparseArray entriesD;
    public final SparseArray entriesE;
    public final SparseArray entriesF;
    public final SparseArray entriesG;
    public HeaderRecord firstRecord;
    public final int primaryKey;
    public IndexRecord secondRecord;
    public final int secondaryKey;

    public SparseTrackStore(int primaryKey, int secondaryKey) {
        this.primaryKey = primaryKey;
        this.secondaryKey = secondaryKey;
        this.entriesC = new SparseArray();
        this.entriesD = new SparseArray();
        this.entriesE = new SparseArray();
        this.entriesF = new SparseArray();
        this.entriesG = new SparseArray();
    }
}
