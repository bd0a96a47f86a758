/*
 * Shared singleton implementation of Marker, reached through INSTANCE.
 */
package unnamed;

public final class DefaultInstance implements Marker {
    public static final DefaultInstance INSTANCE = new DefaultInstance();
}
