/*
 * Exposes the shared SettingsDefaults instance as a constant to implementers.
 */
package unnamed;

public interface DefaultsHolder {
    public static final SettingsDefaults DEFAULT_SETTINGS = SettingsDefaults.INSTANCE;
}
