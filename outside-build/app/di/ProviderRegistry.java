/*
 * Exposes one shared ModuleProvider with index 0, whose get() returns Boolean.FALSE.
 */
package app.di;

public abstract class ProviderRegistry {
    public static final ModuleProvider instance = new ModuleProvider(0);
}
