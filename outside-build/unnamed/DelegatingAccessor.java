/*
 * Gets its delegate by asking the wrapped CachedPath for its bounds on every call, so nothing is
 * cached in this class.
 */
package unnamed;

public final class DelegatingAccessor extends AbstractAccessor {
    public final CachedPath provider;

    public DelegatingAccessor(CachedPath provider) {
        this.provider = provider;
    }

    @Override
    public final SelectionRange getDelegate() {
        return this.provider.getBounds();
    }
}
