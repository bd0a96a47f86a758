package unnamed;

import android.content.Context;
import android.preference.PreferenceManager;

/** The start screen chosen (default preferences, "start_screen"); EVERYONE when none or unknown. */
public final class StartScreenSetting {
    private StartScreenSetting() {
    }

    public static StartScreen get(Context context) {
        String name = PreferenceManager.getDefaultSharedPreferences(context).getString("start_screen", null);
        try {
            return name == null ? StartScreen.EVERYONE : StartScreen.valueOf(name);
        } catch (IllegalArgumentException e) {
            return StartScreen.EVERYONE;
        }
    }
}
