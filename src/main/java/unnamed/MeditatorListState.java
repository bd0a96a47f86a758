package unnamed;

/** The meditator last tapped in a list; the list screen forgets it when it closes. */
public class MeditatorListState {
    public static int selectedPosition = -1;

    public static void reset() {
        selectedPosition = -1;
    }
}
