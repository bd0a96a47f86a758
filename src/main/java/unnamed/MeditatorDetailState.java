package unnamed;

/** Whether a meditator's preview is open; the list screen forgets it when it closes. */
public class MeditatorDetailState {
    public static boolean open;

    public static void reset() {
        open = false;
    }
}
