package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds two strings and an int and writes them to a Parcel as numbered fields inside one header
 * block.
 */
public final class ParcelableTriple extends ParcelableBase {
    public static final Parcelable.Creator<ParcelableTriple> CREATOR = new ParcelCreator(16);

    public final String name;
    public final String value;
    public final int version;

    public ParcelableTriple(String str, String str2, int i) {
        this.name = str;
        this.version = i;
        this.value = str2;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // The handle from beginHeader must reach finishHeader so the block closes after all
        // fields; the int field 3 gets an explicit size header of 4 before its raw value.
        int header = GroupRepository.beginHeader(parcel, 20293);
        GroupRepository.writeString(parcel, 2, this.name);
        GroupRepository.writeSizeHeader(parcel, 3, 4);
        parcel.writeInt(this.version);
        GroupRepository.writeString(parcel, 4, this.value);
        GroupRepository.finishHeader(parcel, header);
    }
}
