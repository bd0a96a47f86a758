package unnamed;

import co.welvotro.timer2.backend.models.medfriends.Meditator;

/** The meditator a page was opened for; forgotten when the screen comes back. */
public class MeditatorSelection {
    public static Meditator pending;
}
