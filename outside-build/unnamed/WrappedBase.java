/*
 * Concrete WrapperBase that only forwards its NoArgs argument to super.
 */
package unnamed;

public final class WrappedBase extends WrapperBase {

    public WrappedBase(NoArgs args) {
        super(args);
    }
}
