package unnamed;

import androidx.fragment.app.Fragment;

import co.welvotro.ui.settings.TimerSettingsFragment;

/** The settings screen that a page's settings button opens. */
public final class ScreenFragmentFactory {
    private ScreenFragmentFactory() {
    }

    public static Fragment create() {
        return new TimerSettingsFragment();
    }
}
