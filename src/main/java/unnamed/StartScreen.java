package unnamed;

/** Where the old home opens when the app starts. */
public enum StartScreen {
    PRESETS, TIMER, EVERYONE, FRIENDS, GUIDED_MEDITATION_BOOKMARKS, NOTIFICATIONS, LAST_OPENED
}
