package unnamed;

/** Switches the home screen's tabs. */
public interface HomeTabNavigator {
    void switchToGuidedTab();

    void switchToCoursesTab();
}
