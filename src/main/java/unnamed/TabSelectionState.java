package unnamed;

/**
 * The course the courses tab was opened for; when the tab is shown, that course is marked as seen
 * in the preferences under {@link #KEY_PREFIX} and its id.
 */
public class TabSelectionState {
    public static final String KEY_PREFIX = "course_tab_seen_";

    public final PreferenceStore preferences;
    public String courseId;

    public TabSelectionState(PreferenceStore preferences) {
        this.preferences = preferences;
    }
}
