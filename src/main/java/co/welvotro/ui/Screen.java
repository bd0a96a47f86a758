package co.welvotro.ui;

import android.text.TextUtils;

/**
 * Current client top-level views
 */
public enum Screen {

    /**
     * Now view
     */
    NOW,

    /**
     * Guided view
     */
    GUIDED,

    /**
     * Groups view
     */
    GROUPS,

    /**
     * Profile view: profile tab
     */
    PROFILE_PROFILE,

    /**
     * Profile view:  notifications tab
     */
    PROFILE_NOTIFICATIONS,

    /**
     * Profile view: messages tab
     */
    PROFILE_MESSAGES,

    /**
     * Profile view: connect tab
     */
    PROFILE_CONNECT,

    /**
     * Profile view: settings
     */
    PROFILE_SETTINGS;

    /**
     * Parse a string to Screen, null-safe
     */
    public static Screen parse(String name) {
        // Returns null for a null or empty name and for any name that is not a constant. Matching
        // is exact and case-sensitive: "NOW" parses, "now" gives null.
        if (TextUtils.isEmpty(name)) return null;

        try {
            return valueOf(name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
