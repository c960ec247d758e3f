package unnamed;

/** A programme row of the catch-up list; label is the time shown beside it. */
public final class CatchupEntryItem extends CatchupEntry {
    public final CatchupVideo video;
    public final String label;

    public CatchupEntryItem(CatchupVideo video, String label) {
        this.video = video;
        this.label = label;
    }
}
