package unnamed;

import kotlin.jvm.internal.Intrinsics;

/**
 * Value object; title must not be null, and equals and hashCode compare every field.
 */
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

        // Throws right away when title is null.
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

        if (this != other) {
            if (other instanceof CatchupVideo) {
                CatchupVideo that = (CatchupVideo) other;

                // Description, thumbnail and externalId are dereferenced directly, so a null in
                // any of them throws here.
                result = this.id == that.id &&
                        Intrinsics.areEqual(
                                this.title,
                                that.title
                        ) &&
                        this.pubDateMs == that.pubDateMs &&
                        this.durationMs == that.durationMs &&
                        this.description.equals(that.description) &&
                        this.thumbnail.equals(that.thumbnail) &&
                        this.externalId.equals(that.externalId);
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
        // Folds the long into an int by XOR-ing its high and low halves, the same way
        // Long.hashCode does.
        var result = ((int) (this.id ^ (this.id >>> 32)));

        // Calls hashCode on every string field, so any null field throws here.
        result = 31 * result + this.title.hashCode();

        result = 31 * result + ((int) (this.pubDateMs ^ (this.pubDateMs >>> 32)));

        result = (31 * result) + ((int) (this.durationMs ^ (this.durationMs >>> 32)));

        result = 31 * result + this.description.hashCode();

        result = 31 * result + this.thumbnail.hashCode();

        result = 31 * result + this.externalId.hashCode();

        return result;
    }

    @Override
    public final String toString() {
        return "CatchupVideo(id=" + this.id + ", title=" + this.title + ", pubDateMs=" + this.pubDateMs + ", durationMs=" + this.durationMs + ", description=" + this.description + ", thumbnail=" + this.thumbnail + ", externalId=" + this.externalId + ")";
    }

} // fin
