/*
 * Set-style view that answers contains from the map x and iterates and copies from the list y,
 * both given at construction.
 */
package unnamed;

import java.util.Iterator;

public final class up3 extends ip3 {
    public final transient yp3 x;
    public final transient wp3 y;

    public up3(yp3 map, wp3 list) {
        super(1);
        this.x = map;
        this.y = list;
    }

    @Override
    public final boolean contains(Object obj) {
        return this.x.get(obj) != null;
    }

    @Override // unnamed.ip3
    public final int e(Object[] objArr) {
        return this.y.e(objArr);
    }

    @Override // java.lang.Iterable
    public final Iterator iterator() {
        return this.y.listIterator(0);
    }

    @Override
    public final int size() {
        // The size comes from the map's x field, not from the list.
        return this.x.x;
    }
}
