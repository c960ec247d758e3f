/*
 * Holds items in an ArrayList and delegates equality, hashing and iteration to it, so two
 * ItemLists with equal elements in the same order compare equal.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

public final class ItemList extends AbstractSetValue implements Iterable {
    public final ArrayList items = new ArrayList<>();

    @Override
    public final boolean equals(Object value) {
        return value == this || ((value instanceof ItemList) && ((ItemList) value).items.equals(this.items));
    }

    @Override
    public final int hashCode() {
        return this.items.hashCode();
    }

    @Override
    public final Iterator iterator() {
        return this.items.iterator();
    }
}
