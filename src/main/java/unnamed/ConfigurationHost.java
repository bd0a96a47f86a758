package unnamed;

/** The timer configuration's two-page host. */
public final class ConfigurationHost {
    private ConfigurationHost() {
    }

    /** Told to bring the timer page back (from the presets page). */
    public interface BlurListener {
        void showFirstPage();
    }
}
