/*
 * Collects elements into a Store. When copyOnWrite is set, the Store is copied before the next
 * change, so the previous Store object is never modified.
 */
package unnamed;

import j$.util.Objects;

public final class ImmutableListBuilder extends ImmutableBuilder {
    public boolean copyOnWrite;
    public Store elements;

    @Override
    public final ImmutableBuilder add(Object element) {
        addAt(1, element);
        return this;
    }

    /**
     * add calls this with count 1.
     */
    public final void addAt(int count, Object element) {
        int index;
        Objects.requireNonNull(this.elements);
        // A count of 0 returns before any copy and before the element null check.
        if (count == 0) {
            return;
        }
        // Copies every (hashes[i], keys[i]) pair into a fresh Store reserved to the same size,
        // then clears the flag so later adds write in place.
        if (this.copyOnWrite) {
            Store store = this.elements;
            Store copy = new Store();
            copy.reserve(store.size);
            if (store.size != 0) {
                index = 0;
            } else {
                index = -1;
            }
            while (index != -1) {
                IndexChecks.checkElementIndex(index, store.size);
                Object key = store.keys[index];
                IndexChecks.checkElementIndex(index, store.size);
                copy.put(store.hashes[index], key);
                index++;
                if (index >= store.size) {
                    index = -1;
                }
            }
            this.elements = copy;
        }
        this.copyOnWrite = false;
        // Throws NullPointerException for a null element before the Store is touched.
        element.getClass();
        Store current = this.elements;
        current.put(current.indexOf(element) + count, element);
    }
}
