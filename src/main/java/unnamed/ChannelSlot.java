/*
 * Immutable grouping of a primary item, a secondary item and an integer index, all fixed at
 * construction.
 */
package unnamed;

public final class ChannelSlot {
    public final PrimaryItem primary;
    public final SecondaryItem secondary;
    public final int index;

    public ChannelSlot(
            final PrimaryItem primary,
            final SecondaryItem secondary,
            final int index
    ) {
        super();
        this.primary = primary;
        this.secondary = secondary;
        this.index = index;
    }
}
