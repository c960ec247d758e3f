package unnamed;

/** A day header of the catch-up list: the day, and how many programmes it holds. */
public final class HeaderItem extends CatchupEntry {
    public final String title;
    public final String subtitle;

    public HeaderItem(String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
    }
}
