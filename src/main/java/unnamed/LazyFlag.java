/*
 * Boolean flag identified by a key that reports its cached value once one is stored, and the
 * default from construction otherwise.
 */
package unnamed;

public final class LazyFlag
{
    public final String key;
    public final boolean defaultValue;
    public Boolean cachedValue;
    public long timestamp;
    
    public LazyFlag(final boolean defaultValue, final String key) {
        this.defaultValue = defaultValue;
        this.key = key;
    }
    
    public final boolean resolve() {
        final Boolean cachedValue = this.cachedValue;
        // A null cache means no value has been stored yet, so the default is returned.
        return (cachedValue != null) ? cachedValue : this.defaultValue;
    }
}
