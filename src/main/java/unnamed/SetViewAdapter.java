/*
 * Set view over a CountingCollection whose behaviour switches on kind. Kind 0 acts as an entry set
 * of element-count pairs. Any other kind acts as a view whose membership and size come from the
 * CountingSet. Array copying and iteration both go through the list view returned by asList, which
 * createAsList supplies.
 */
package unnamed;

public final class SetViewAdapter extends FixedSetBase {
    /**
     * The contains method casts the owner to CountingSet for every kind; kind 0 only avoids that
     * cast in size and hashCode.
     */
    public final int kind;
    public final CountingCollection owner;

    public SetViewAdapter(CountingCollection countingCollection, int i) {
        this.kind = i;
        this.owner = countingCollection;
    }

    @Override
    public final int copyIntoArray(int i, Object[] objArr) {
        return asList().copyIntoArray(i, objArr);
    }

    @Override
    public final boolean contains(Object obj) {
        int i = kind;
        CountingCollection collection = owner;
        switch (i) {
            case 0:
                if (!(obj instanceof CountEntry)) {
                    return false;
                }
                CountEntry entry = (CountEntry) obj;
                // An entry counts as contained only if its count is positive and equals the
                // owner's current count for that element. For example, (a, 2) fails when a now has
                // a count of 3.
                if (entry.count() > 0 && ((CountingSet) collection).counts.countOf(entry.element) == entry.count()) {
                    return true;
                }
                return false;
            default:
                return ((CountingSet) collection).contains(obj);
        }
    }

    @Override
    public int hashCode() {
        switch (kind) {
            case 0:
                // Kind 0 hashes as the owner itself; other kinds use the base set hash.
                return owner.hashCode();
            default:
                return super.hashCode();
        }
    }

    @Override
    public final boolean isPartialView() {
        // Kind 0 reports a full view, and every other kind reports a partial one.
        switch (kind) {
            case 0:
                return false;
            default:
                return true;
        }
    }

    @Override
    public final ListUtils createAsList() {
        return new SetListView(this);
    }

    @Override
    public final AbstractListBase listIterator() {
        return asList().listIterator(0);
    }

    @Override
    public final int size() {
        switch (kind) {
            case 0:
                // Kind 0 has one entry per distinct element; other kinds read the size field of
                // the counts map.
                return owner.elementSet().size();
            default:
                return ((CountingSet) owner).counts.size;
        }
    }
}
