/*
 * Serializes a bundle, an array of hooks, a status int and a result code into a Parcel as numbered
 * fields inside one object header.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelablePayload extends ParcelableBase
{
    public static final Parcelable.Creator<ParcelablePayload> CREATOR = new ParcelableCreator(5);
    public Bundle extras;
    public ExecutionHook[] items;
    public int status;
    public ResultCode resultCode;

    public void writeToParcel(Parcel parcel, int flags)
    {
        int headerstart = GroupRepository.beginObjectHeader(parcel, 20293);
        GroupRepository.writeBundle(parcel, 1, extras);
        GroupRepository.writeTypedArray(parcel, 2, items, flags);
        int statusvalue = status;
        // The status is written by hand: a header for field 3 declaring 4 bytes, then the raw int.
        GroupRepository.writeHeader(parcel, 3, 4);
        parcel.writeInt(statusvalue);
        GroupRepository.writeParcelable(parcel, 4, resultCode, flags);
        GroupRepository.finishObjectHeader(parcel, headerstart);
    }
}
