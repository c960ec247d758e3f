/*
 * Presents a backing list in reverse order as a live, writable view, where reads, writes, inserts
 * and removals all go to the backing list after index translation. Element indexes map i to size -
 * 1 - i. Insertion points, iterator starts and range bounds map i to size - i through
 * reverseIndex.
 */
package unnamed;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class ReversedList extends AbstractList {
    public final List list;

    public ReversedList(List list) {
        list.getClass();
        this.list = list;
    }

    @Override
    public final void add(int i, Object obj) {
        this.list.add(reverseIndex(i), obj);
    }

    /**
     * Maps a position between elements, from 0 to size inclusive. With size 5, position 0 becomes
     * 5, so add(0, x) appends x to the backing list and it shows up first in this view.
     */
    public final int reverseIndex(int i) {
        int size = this.list.size();
        ResultHelper.checkPositionIndex(i, size);
        return size - i;
    }

    @Override
    public final void clear() {
        this.list.clear();
    }

    @Override
    public final Object get(int i) {
        List list = this.list;
        int size = list.size();
        ResultHelper.checkElementIndex(i, size);
        // With size 5, index 0 reads backing index 4 and index 4 reads backing index 0.
        return list.get((size - 1) - i);
    }

    @Override
    public final Iterator iterator() {
        return listIterator();
    }

    @Override
    public final ListIterator listIterator(int i) {
        int reverseIndex = reverseIndex(i);
        ListIterator listIterator = this.list.listIterator(reverseIndex);
        return new ReversedListIterator(this, listIterator);
    }

    @Override
    public final Object remove(int i) {
        List list = this.list;
        int size = list.size();
        ResultHelper.checkElementIndex(i, size);
        return list.remove((size - 1) - i);
    }

    @Override
    public final void removeRange(int i, int i2) {
        List subList = subList(i, i2);
        subList.clear();
    }

    @Override
    public final Object set(int i, Object obj) {
        List list = this.list;
        int size = list.size();
        ResultHelper.checkElementIndex(i, size);
        return list.set((size - 1) - i, obj);
    }

    @Override
    public final int size() {
        return this.list.size();
    }

    @Override
    public final List subList(int i, int i2) {
        List list = this.list;
        ResultHelper.checkRange(i, i2, list.size());
        // The bounds swap because the view runs backwards. With size 5, subList(1, 3) takes
        // backing range 2 to 4, and wrapping that range in a new ReversedList puts it back in view
        // order.
        List subList = list.subList(reverseIndex(i2), reverseIndex(i));
        return new ReversedList(subList);
    }
}
