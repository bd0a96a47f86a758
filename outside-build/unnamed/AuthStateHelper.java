/*
 * Holds a process-wide helper, built in the static initializer, that pairs the shared
 * ProcessDeathStore with a shared CommandSetBuilder and can reset the store's recorded time for an
 * activity.
 */
package unnamed;

public final class AuthStateHelper {
    public static final AuthStateHelper INSTANCE;
    public final ProcessDeathStore prefs;
    public final CommandSetBuilder cacheHelper;

    public final void clearProcessDeathFlag(final androidx.fragment.app.t activity) {
        final var editor = this.prefs;
        editor.getClass();
        // Points the store at the activity's private preferences file (mode 0) before the recorded
        // time is cleared to zero.
        ProcessDeathStore.usePreferences(activity.getSharedPreferences("com.google.firebase.auth.internal.ProcessDeathHelper", 0));
        editor.lastRecordedTime = 0L;
    }

    public AuthStateHelper() {
        final var prefs = ProcessDeathStore.INSTANCE;
        // shared instance is created lazily on first use
        if (CommandSetBuilder.instance == null) {
            final var builder = new CommandSetBuilder(0);
            builder.enabled = false;
            CommandSetBuilder.instance = builder;
        }
        final var cache = CommandSetBuilder.instance;
        this.prefs = prefs;
        this.cacheHelper = cache;
    }

    static {
        final var helper = new AuthStateHelper();
        INSTANCE = helper;
    }
}
