/*
 * Mutable holder for one media request, identified by a final id, with two URIs, flags, text
 * fields, an extras map, several millisecond times and three lists. The constructor creates empty
 * collections and puts every time field at the unset marker, so a time of zero is a real value,
 * not an absent one.
 */
package unnamed;

import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;

public final class MediaRequest {
    public Uri uri;
    public Uri secondaryUri;
    public boolean enabled;
    /**
     * A Boolean rather than a boolean, so it stays null, a third state, until something sets it.
     */
    public Boolean available;
    public String title;
    public String description;
    public String label;
    public final String id;
    /**
     * Final reference, created empty by the constructor; callers add to it rather than replace it.
     */
    public final HashMap extras;
    public long startTimeMs;
    public long endTimeMs;
    public long durationMs;
    public long offsetMs;
    public ArrayList items;
    public long minTimeMs;
    public long maxTimeMs;
    public ArrayList segments;
    public ArrayList chapters;
    public long windowStartMs;
    public long windowEndMs;

    // -9223372036854775807 marks an unset time
    public MediaRequest(String id) {
        this.id = id;
        this.extras = new HashMap<>();
        this.startTimeMs = -9223372036854775807L;
        this.endTimeMs = -9223372036854775807L;
        this.durationMs = -9223372036854775807L;
        this.offsetMs = -9223372036854775807L;
        this.items = new ArrayList<>();
        this.minTimeMs = -9223372036854775807L;
        this.maxTimeMs = -9223372036854775807L;
        this.segments = new ArrayList<>();
        this.chapters = new ArrayList<>();
        this.windowStartMs = -9223372036854775807L;
        this.windowEndMs = -9223372036854775807L;
    }
}
