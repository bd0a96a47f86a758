/*
 * Contract for any object that can hand out its Delegate.
 */
package unnamed;

public interface Delegating {
    Delegate getDelegate();
}
