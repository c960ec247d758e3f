/*
 * Immutable value record for one catch-up video: a numeric id, a required title, publication time
 * and duration in milliseconds, and three optional text fields. equals and hashCode both use all
 * seven fields, so instances holding the same values compare equal and hash alike. toString prints
 * every field.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public final class CatchupVideo {
    public final long id;
    public final String title;
    public final long pubDateMs;
    public final long durationMs;
    public final String description;
    public final String thumbnail;
    public final String externalId;

    public CatchupVideo(
            final long id,
            String title,
            final long pubDateMs,
            final long durationMs,
            String description,
            String thumbnail,
            String externalId
    ) {
        super();

        // Calling getClass on a null title throws NullPointerException, which is why equals and
        // hashCode can use title without null checks.
        title.getClass();

        this.id = id;
        this.title = title;
        this.pubDateMs = pubDateMs;
        this.durationMs = durationMs;
        this.description = description;
        this.thumbnail = thumbnail;
        this.externalId = externalId;

    } // fin

    @Override
    public final boolean equals(final Object other) {
        boolean result;

        // The same reference short-circuits to true; any other object that is not a CatchupVideo,
        // including null, gives false.
        if (this != other) {
            if (other instanceof CatchupVideo) {
                CatchupVideo that = (CatchupVideo) other;

                // Description, thumbnail and externalId may be null, so they are compared
                // null-safely here.
                result = this.id == that.id &&
                        Intrinsics.areEqual(
                                this.title,
                                that.title
                        ) &&
                        this.pubDateMs == that.pubDateMs &&
                        this.durationMs == that.durationMs &&
                        Intrinsics.areEqual(this.description, that.description) &&
                        Intrinsics.areEqual(this.thumbnail, that.thumbnail) &&
                        Intrinsics.areEqual(this.externalId, that.externalId);
            } else {
                result = false;
            } // endif
        } else {
            result = true;
        } // endif

        return result;
    }

    @Override
    public final int hashCode() {
        // Each long is folded to an int by XORing its high 32 bits into its low 32. For id
        // 4294967297 (2^32 + 1) both halves are 1, so the start value is 0.
        var result = ((int) (this.id ^ (this.id >>> 32)));

        // Calls hashCode on every string field; a null field contributes 0.
        result = 31 * result + this.title.hashCode();

        // Each step multiplies the running result by 31 before adding the next field, so field
        // order changes the hash.
        result = 31 * result + ((int) (this.pubDateMs ^ (this.pubDateMs >>> 32)));

        result = (31 * result) + ((int) (this.durationMs ^ (this.durationMs >>> 32)));

        result = 31 * result + (this.description != null ? this.description.hashCode() : 0);

        result = 31 * result + (this.thumbnail != null ? this.thumbnail.hashCode() : 0);

        result = 31 * result + (this.externalId != null ? this.externalId.hashCode() : 0);

        return result;
    }

    @Override
    public final String toString() {
        return "CatchupVideo(id=" + this.id + ", title=" + this.title + ", pubDateMs=" + this.pubDateMs + ", durationMs=" + this.durationMs + ", description=" + this.description + ", thumbnail=" + this.thumbnail + ", externalId=" + this.externalId + ")";
    }

} // fin
