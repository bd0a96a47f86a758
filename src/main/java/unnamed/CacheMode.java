/*
 * Two cache modes, DEFAULT and CACHE, with no state or behavior.
 */
package unnamed;

public enum CacheMode {
    DEFAULT,
    CACHE;

    CacheMode() {
    }
}
