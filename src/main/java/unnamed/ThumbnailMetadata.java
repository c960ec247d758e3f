package unnamed;

/**
 * Metadata entry that carries only a presentation time: it has no format and no wrapped bytes,
 * adds nothing to a MetadataBuilder, and two entries are equal exactly when their times match.
 */
public final class ThumbnailMetadata implements ParsedUnit {

    public final long presentationTimeUs;

    public ThumbnailMetadata(long j) {
        this.presentationTimeUs = j;
    }

    @Override
    public final TrackFormat getFormat() {
        return null;
    }

    @Override
    public final void populateMetadata(MetadataBuilder builder) {
    }

    @Override
    public final byte[] getWrappedBytes() {
        return null;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || ThumbnailMetadata.class != obj.getClass() || this.presentationTimeUs != ((ThumbnailMetadata) obj).presentationTimeUs) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Equal times give equal hashes, which keeps hashCode consistent with equals; 527 is a
        // fixed offset added to HashUtil's value.
        return HashUtil.hashOf(this.presentationTimeUs) + 527;
    }

    @Override
    public final String toString() {
        return "ThumbnailMetadata: presentationTimeUs=" + this.presentationTimeUs;
    }
}
