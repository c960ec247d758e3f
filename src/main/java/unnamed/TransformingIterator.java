/*
 * Wraps an iterator and passes each element through transform as next returns it; hasNext and
 * remove go straight to the wrapped iterator.
 */
package unnamed;

import java.util.Iterator;

public abstract class TransformingIterator implements Iterator {

    public final Iterator delegate;

    public TransformingIterator(Iterator iterator)
    {
        // Calling getClass fails at once with a NullPointerException if the iterator is null.
        iterator.getClass();
        delegate = iterator;
    }

    public final boolean hasNext()
    {
        return delegate.hasNext();
    }

    public final Object next()
    {
        return transform(delegate.next());
    }

    public final void remove()
    {
        delegate.remove();
    }

    public abstract Object transform(Object obj);
}
