/*
 * A serializable supplier that returns the single instance it was given; two suppliers are equal
 * when Launcher.equal accepts their instances, and the hash and string forms come from the
 * instance alone.
 */
package unnamed;

import java.io.Serializable;
import java.util.Arrays;

public final class InstanceSupplier implements Supplier, Serializable {
    private static final long serialVersionUID = 0L;
    public final Object instance;

    public InstanceSupplier(Object instance) {
        super();
        this.instance = instance;
    }

    @Override
    public final boolean equals(Object object) {
        boolean equal;
        if(object instanceof InstanceSupplier) {
            equal = Launcher.equal(this.instance, ((InstanceSupplier)object).instance) ? true : false;
        }
        else {
            equal = false;
        }

        return equal;
    }

    @Override
    public final Object get() {
        return this.instance;
    }

    @Override
    public final int hashCode() {
        // Hashing a one-element array keeps hashCode defined for a null instance: it gives 31 plus
        // the instance's hash, or 31 when the instance is null.
        return Arrays.hashCode(new Object[]{this.instance});
    }

    @Override
    public final String toString() {
        return "Suppliers.ofInstance(" + this.instance + ")";
    }
}
