/*
 * Adapts an iterator of strings by wrapping each element in a new StringElement as it is read;
 * hasNext defers entirely to the source.
 */
package unnamed;

import java.util.Iterator;

public final class StringElementIterator implements Iterator
{
    public final Iterator delegate;

    public StringElementIterator(final Iterator delegate) {
        this.delegate = delegate;
    }

    @Override
    public final boolean hasNext() {
        return this.delegate.hasNext();
    }

    @Override
    public final Object next() {
        // An element that is not a String throws ClassCastException, and remove keeps the Iterator
        // default of throwing UnsupportedOperationException.
        return new StringElement((String) this.delegate.next());
    }
}
