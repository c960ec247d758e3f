/*
 * Read-only ListIterator over a yo3, with a cursor g that next moves forward and previous moves
 * back. The size is captured once at construction, so hasNext compares against that snapshot. add
 * and set always throw.
 */
package unnamed;

import java.util.ListIterator;

public final class uo3 extends rv2 implements ListIterator {
    public final int d;
    public int g;
    public final yo3 t;

    public uo3(yo3 list, int i) {
        super(2);
        int size = list.size();
        gh.H(i, size);
        this.d = size;
        this.g = i;
        this.t = list;
    }

    public final Object a(int i) {
        return this.t.get(i);
    }

    @Override // java.util.ListIterator
    public final void add(Object obj) {
        throw new UnsupportedOperationException();
    }

    @Override // java.util.ListIterator, java.util.Iterator
    public final boolean hasNext() {
        return this.g < this.d;
    }

    @Override // java.util.ListIterator
    public final boolean hasPrevious() {
        return this.g > 0;
    }

    @Override // java.util.ListIterator, java.util.Iterator
    public final Object next() {
        if (hasNext()) {
            int i = this.g;
            // Post-increment: starting from g = 0, the first next() returns index 0 and leaves g
            // at 1.
            this.g = i + 1;
            return a(i);
        }
        uw2.b();
        return null;
    }

    @Override // java.util.ListIterator
    public final int nextIndex() {
        return this.g;
    }

    @Override // java.util.ListIterator
    public final Object previous() {
        if (hasPrevious()) {
            // Pre-decrement: starting from g = 2, previous() sets g to 1 and returns element 1.
            int i = this.g - 1;
            this.g = i;
            return a(i);
        }
        uw2.b();
        return null;
    }

    @Override // java.util.ListIterator
    public final int previousIndex() {
        // Gives -1 when the cursor is at the start.
        return this.g - 1;
    }

    @Override // java.util.ListIterator
    public final void set(Object obj) {
        throw new UnsupportedOperationException();
    }
}
