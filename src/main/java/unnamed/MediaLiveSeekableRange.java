/*
 * Parcelable value for a live seekable window: start and end times in milliseconds, clamped at
 * zero, plus seekable and live flags. writeToParcel emits the fields as numbered entries, each
 * with a size header, inside one object header. equals and hashCode use all four fields.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public final class MediaLiveSeekableRange extends ParcelableBase {
    public static final Parcelable.Creator<MediaLiveSeekableRange> CREATOR = new IndexedParcelCreator(3);
    public final long startMs;
    public final long endMs;
    public final boolean seekable;
    public final boolean mIsLiveStream;

    public static final TagLogger DESCRIPTOR = new TagLogger("MediaLiveSeekableRange", null);

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // Writes fields 2 to 5 in order, each preceded by a header carrying its field number and
        // byte size: 8 for the longs and 4 for the ints that hold the flags. The position returned
        // here is passed to finishObjectHeader to close the object.
        int header = GroupRepository.beginObjectHeader(dest, 20293);
        GroupRepository.writeHeader(dest, 2, 8);
        dest.writeLong(this.startMs);
        GroupRepository.writeHeader(dest, 3, 8);
        dest.writeLong(this.endMs);
        GroupRepository.writeHeader(dest, 4, 4);
        dest.writeInt(this.seekable ? 1 : 0);
        GroupRepository.writeHeader(dest, 5, 4);
        dest.writeInt(this.mIsLiveStream ? 1 : 0);
        GroupRepository.finishObjectHeader(dest, header);
    }

    @Override
    public int hashCode() {
        // Boxes the four fields so that Arrays.hashCode combines them in the same order that
        // equals compares them.
        Object[] values = new Object[]{this.startMs, this.endMs, this.seekable, this.mIsLiveStream};
        return Arrays.hashCode(values);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof MediaLiveSeekableRange)) {
            return false;
        } else {
            MediaLiveSeekableRange range = (MediaLiveSeekableRange)other;
            return this.startMs == range.startMs && this.endMs == range.endMs && this.seekable == range.seekable && this.mIsLiveStream == range.mIsLiveStream;
        }
    }

    public MediaLiveSeekableRange(long startMs, long endMs, boolean seekable, boolean mIsLiveStream) {
        // Negative times become 0, so -500 is stored as 0. End is not compared with start.
        this.startMs = Math.max(startMs, 0L);
        this.endMs = Math.max(endMs, 0L);
        this.seekable = seekable;
        this.mIsLiveStream = mIsLiveStream;
    }
}
