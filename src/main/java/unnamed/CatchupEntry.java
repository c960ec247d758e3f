package unnamed;

/** A row of the catch-up list: a day header (HeaderItem) or a programme (CatchupEntryItem). */
public abstract class CatchupEntry {
}
