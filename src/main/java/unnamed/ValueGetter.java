/*
 * Supplies a value on demand through one no-argument get method.
 */
package unnamed;

public interface ValueGetter {
    public abstract Object get();
}
