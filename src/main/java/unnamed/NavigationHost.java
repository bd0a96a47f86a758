package unnamed;

/** The screen that holds the app's tabs. */
public interface NavigationHost {
    void switchToCoursesTab();
}
