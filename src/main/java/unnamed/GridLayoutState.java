/*
 * Lays out items along a single row. It asks a provider to create each item, then records the
 * item's size and edge so that edges run forward, or backward when reversed, with spacing between
 * items. appendVisibleItems and prependVisibleItems extend the laid-out range from lastIndex and
 * firstIndex until the base's limit check passes. collectPrefetchPositions predicts where the next
 * item would start, and the row queries read edges and sizes back from the provider. Every
 * position maps to row 0 and to one shared location object.
 */
package unnamed;

import androidx.leanback.widget.GridLayoutManager;

public final class GridLayoutState extends GridBase {
    public final GridLocation slotPool = new GridLocation(0);

    /**
     * Reuses row 0's ring: its tail is set to 0 before p0 and p1 are added, and the shared array
     * is returned, so a later call overwrites what an earlier caller received.
     */
    @Override
    public final IntRing[] getRowRanges(int p0, int p1) {
        IntRing[] ranges = this.rowRanges;
        IntRing range = ranges[0];
        range.tail = 0;
        range.addLast(p0);
        range = this.rowRanges[0];
        range.addLast(p1);
        ranges = this.rowRanges;
        return ranges;
    }

    @Override
    public final GridLocation getLocation(int pos) {
        return this.slotPool;
    }

    /**
     * When reversed, an item's stored edge is its high end, so the low end is edge minus size. For
     * example, edge 100 and size 30 give 70, or 100 when not reversed. If scrapView is given, it
     * receives row 0 and the position.
     */
    @Override
    public final int findRowMin(int pos, boolean findLarge, int[] scrapView) {
        if (scrapView != null) {
            scrapView[0] = 0;
            scrapView[1] = pos;
        }

        if (this.reversed) {
            return this.provider.getEdge(pos) - this.provider.getSize(pos);
        } else {
            return this.provider.getEdge(pos);
        }
    }

    /**
     * Mirror of findRowMin: edge 100 and size 30 give 130 normally and 100 when reversed.
     */
    @Override
    public final int findRowMax(int pos, boolean findSmall, int[] scrapView) {
        if (scrapView != null) {
            scrapView[0] = 0;
            scrapView[1] = pos;
        }

        if (this.reversed) {
            return this.provider.getEdge(pos);
        } else {
            int edgePos = this.provider.getEdge(pos);
            int end = edgePos + this.provider.getSize(pos);
            return end;
        }
    }

    @Override
    public final void collectPrefetchPositions(int edge, int type, PrefetchCollector output) {
        int index;
        // Type 0 always takes the append branch. Appending means type >= 0 normally and type <= 0
        // when reversed; any other type prepends.
        if (!(this.reversed ? type > 0 : type < 0)) {
            // There is nothing to prefetch once the final item is already laid out.
            if (this.lastIndex == this.provider.getCount() - 1) {
                return;
            }

            index = this.lastIndex;
            int count;
            if (index >= 0) {
                index = this.lastIndex + 1;
            } else if (this.startIndex != -1) {
                index = this.startIndex;
                count = this.provider.getCount();
                index = Math.min(index, count - 1);
            } else {
                index = 0;
            }

            // The predicted start of the next item is the last item's edge plus its size and
            // spacing, or minus them when reversed. For example, edge 200, size 50 and spacing 10
            // give 260, and a current edge of 240 reports distance 20.
            int distance = this.spacing;
            int size = this.provider.getSize(this.lastIndex);
            distance += size;
            int lastEdge = this.provider.getEdge(this.lastIndex);
            distance = (this.reversed ? -distance : distance) + lastEdge;
            output.addPosition(index, Math.abs(distance - edge));
        } else if (this.firstIndex != 0) {
            index = findLastIndex();
            int firstEdge = this.provider.getEdge(this.firstIndex);
            int offset = this.reversed ? this.spacing : -this.spacing;
            int itemEdge = firstEdge + offset;
            output.addPosition(index, Math.abs(itemEdge - edge));
        }

    }

    // Index of the next item to prepend.
    public final int findLastIndex() {
        // Once items are laid out, the result is firstIndex minus 1, which is -1 when the first
        // index is 0. Before that, the result is startIndex clamped to the last position
        // (startIndex 9 with 5 items gives 4), or the last item when no start is set.
        int index;
        if (this.firstIndex >= 0) {
            index = this.firstIndex;
            return index - 1;
        } else if (this.startIndex != -1) {
            index = this.startIndex;
            return Math.min(index, this.provider.getCount() - 1);
        } else {
            return this.provider.getCount() - 1;
        }
    }

    /**
     * Adds items after lastIndex until reachedAppendLimit(distance) holds, and returns whether
     * anything was added. When the flag is true, the up-front limit check is skipped and the loop
     * stops after one item, so one item is added if any remain.
     */
    @Override
    public final boolean appendVisibleItems(int distance, boolean remove) {
        if (this.provider.getCount() == 0) {
            return false;
        } else if (!remove && this.reachedAppendLimit(distance)) {
            return false;
        } else {
            int index;
            boolean added;
            // Starts just after the last laid-out item; otherwise at startIndex clamped to the
            // last position; otherwise at 0.
            index = this.lastIndex;
            int count;
            if (index >= 0) {
                index = this.lastIndex + 1;
            } else if (this.startIndex != -1) {
                index = this.startIndex;
                count = this.provider.getCount();
                index = Math.min(index, count - 1);
            } else {
                index = 0;
            }

            for(added = false; index < this.provider.getCount(); ++index) {
                GridProvider grid = this.provider;
                Object[] holder = this.itemHolder;
                int size = grid.createItem(index, true, holder, false);
                int itemEdge;
                // The first item placed has no neighbour to measure from, so it gets an extreme
                // edge value and becomes both the first and the last index.
                if (this.firstIndex < 0 || this.lastIndex < 0) {
                    itemEdge = this.reversed ? Integer.MAX_VALUE : Integer.MIN_VALUE;
                    this.firstIndex = index;
                    this.lastIndex = index;
                } else {
                    // Each later item starts spacing past the previous item's far end. For
                    // example, previous edge 100, size 40 and spacing 8 give 148, or 52 when
                    // reversed.
                    int previous = index - 1;
                    if (this.reversed) {
                        GridProvider previousGrid = this.provider;
                        itemEdge = previousGrid.getEdge(previous) - this.provider.getSize(previous) - this.spacing;
                    } else {
                        GridProvider previousGrid = this.provider;
                        itemEdge = previousGrid.getEdge(previous) + this.provider.getSize(previous) + this.spacing;
                    }

                    this.lastIndex = index;
                }

                // Every item is placed in row 0, matching getLocation.
                this.provider.addItem(holder[0], index, size, 0, itemEdge);
                added = true;
                if (remove || this.reachedAppendLimit(distance)) {
                    break;
                }
            }

            return added;
        }
    }

    /**
     * Mirror of appendVisibleItems that moves toward lower indices from findLastIndex and does not
     * go below the owner layout manager's w. The flag behaves the same way, and the owner must be
     * a GridLayoutManager for the cast to succeed.
     */
    @Override
    public final boolean prependVisibleItems(int distance, boolean remove) {
        if (this.provider.getCount() == 0) {
            return false;
        } else if (!remove && this.reachedPrependLimit(distance)) {
            return false;
        } else {
            int index;
            boolean added;
            int minIndex;
            GridLayoutManager layoutManager = (GridLayoutManager)this.provider.owner;
            minIndex = layoutManager.w;
            index = this.findLastIndex();
            added = false;

            for(; index >= minIndex; --index) {
                GridProvider grid = this.provider;
                Object[] holder = this.itemHolder;
                int size = grid.createItem(index, false, holder, false);
                int itemEdge;
                if (this.firstIndex < 0 || this.lastIndex < 0) {
                    // The first item placed here gets the opposite extreme from the first item
                    // placed by appendVisibleItems.
                    itemEdge = this.reversed ? Integer.MIN_VALUE : Integer.MAX_VALUE;
                    this.firstIndex = index;
                    this.lastIndex = index;
                } else {
                    // The new item's own size is used here, so it ends spacing before the next
                    // item. For example, next edge 200, size 40 and spacing 8 give 152, spanning
                    // 152 to 192. When reversed the result is 248, which spans 208 to 248 by
                    // findRowMin.
                    if (this.reversed) {
                        itemEdge = this.provider.getEdge(index + 1) + this.spacing + size;
                    } else {
                        itemEdge = this.provider.getEdge(index + 1) - this.spacing - size;
                    }

                    this.firstIndex = index;
                }

                this.provider.addItem(holder[0], index, size, 0, itemEdge);
                added = true;
                if (remove || this.reachedPrependLimit(distance)) {
                    break;
                }
            }

            return added;
        }
    }

    /**
     * A single row, consistent with the row 0 used throughout.
     */
    public GridLayoutState() {
        this.setRowCount(1);
    }
}
