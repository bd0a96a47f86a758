package unnamed;

/** The old home's screens: its tabs, and the profile tab's sections. */
public enum HomeScreen {
    NOW, GUIDED, GROUPS, PROFILE_PROFILE, PROFILE_NOTIFICATIONS, PROFILE_MESSAGES, PROFILE_CONNECT, PROFILE_SETTINGS
}
