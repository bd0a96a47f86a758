package unnamed;

import co.welvotro.android.ui.module.view.OpeningScreenType;

/** The screen the app opens on, kept in the session's preferences under its type's key. */
public class OpeningScreenSetting {
    private final LocalPrefs localPrefs;

    public OpeningScreenSetting(LocalPrefs localPrefs) {
        this.localPrefs = localPrefs;
    }

    public void set(OpeningScreenType type) {
        localPrefs.setOpeningScreenType(type == null ? null : type.key());
    }

    /** The stored type, or null when none (or an unknown key) is stored. */
    public OpeningScreenType get() {
        return OpeningScreenType.fromKey(localPrefs.getOpeningScreenType());
    }
}
