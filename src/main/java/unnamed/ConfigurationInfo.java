/*
 * Pairs an id with a set of tracks and a list of names, writes them to a Parcel as numbered fields
 * and orders instances by id. The constructor indexes the tracks by key into a TreeMap, and equals
 * and toString read that map instead of the array. Two instances whose arrays hold the same tracks
 * in a different order are therefore equal.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.Collection;
import java.util.TreeMap;

public final class ConfigurationInfo extends ParcelableBase implements Comparable {
    public static final Parcelable.Creator<ConfigurationInfo> CREATOR = new IndexedParcelCreator(27);
    public final int id;
    public final String[] names;
    public final Track[] tracks;
    public final TreeMap tracksById;

    public ConfigurationInfo(int i, Track[] trackArr, String[] strArr) {
        this.id = i;
        this.tracks = trackArr;
        this.tracksById = new TreeMap();
        // Tracks are keyed by track.key; with a duplicate key the later track replaces the earlier
        // one in the map, while the tracks array still holds both.
        for (Track track : trackArr) {
            this.tracksById.put(track.key, track);
        }
        this.names = strArr;
        // Arrays.sort works in place, so the caller's array is reordered too; equals and hashCode
        // rely on this sorted order, and a null array stays null.
        if (strArr != null) {
            Arrays.sort(strArr);
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof ConfigurationInfo) {
            ConfigurationInfo configurationInfo = (ConfigurationInfo) obj;
            if (this.id == configurationInfo.id && StringUtils2.objectsEqual(this.tracksById, configurationInfo.tracksById) && Arrays.equals(this.names, configurationInfo.names)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Tracks are left out of the hash; this stays consistent with equals because equal objects
        // also share id and names.
        return (31 * this.id) + Arrays.hashCode(this.names);
    }

    @Override
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder("Configuration(");
        stringBuilder.append(this.id);
        stringBuilder.append(", (");
        // Tracks print in ascending key order, each followed by ", ", e.g. "Configuration(5, (t1,
        // t2, ), (a, b, ))".
        for (Track track : (Collection<Track>) this.tracksById.values()) {
            stringBuilder.append(track);
            stringBuilder.append(", ");
        }
        stringBuilder.append("), (");
        String[] strArr = this.names;
        if (strArr != null) {
            for (int i = 0; i < strArr.length; i++) {
                stringBuilder.append(strArr[i]);
                stringBuilder.append(", ");
            }
        } else {
            stringBuilder.append("null");
        }
        stringBuilder.append("))");
        return stringBuilder.toString();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        int start = GroupRepository.beginObject(parcel, 20293);
        // Field 2 holds the id as a 4-byte int and field 3 holds the typed track array. Field 4
        // holds the names in their own beginObject/finishObject pair and is written only when
        // names is non-null.
        GroupRepository.writeHeader(parcel, 2, 4);
        parcel.writeInt(this.id);
        GroupRepository.writeTypedArray(parcel, 3, this.tracks, i);
        String[] strArr = this.names;
        if (strArr != null) {
            int arrayStart = GroupRepository.beginObject(parcel, 4);
            parcel.writeStringArray(strArr);
            GroupRepository.finishObject(parcel, arrayStart);
        }
        GroupRepository.finishObject(parcel, start);
    }

    @Override
    public final int compareTo(Object obj) {
        // Negative, zero or positive as this id is below, equal to or above the other; an argument
        // that is not a ConfigurationInfo makes the cast throw.
        return this.id - ((ConfigurationInfo) obj).id;
    }
}
