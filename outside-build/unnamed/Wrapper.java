package unnamed;

import java.util.Objects;

/**
 * Holds one WrappedValue; a null value throws NullPointerException at construction.
 */
public final class Wrapper {
    public final WrappedValue value;

    public Wrapper(WrappedValue value) {
        Objects.requireNonNull(value);
        this.value = value;
    }
}
