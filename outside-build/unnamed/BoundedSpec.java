/*
 * Passes a row limit and null-element flag straight to ServiceHolder.
 */
package unnamed;

public final class BoundedSpec extends ServiceHolder {
    public BoundedSpec(int maxRowCount, boolean allowNullElement) {
        super(maxRowCount, allowNullElement);
    }
}
