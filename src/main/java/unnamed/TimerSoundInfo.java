/*
 * Value classes, one for each sound setting of a started timer, each holding the chosen flag or
 * bell or sound name. The shared toString returns only the subclass's simple name, such as
 * "StartingBell", never its field values.
 */
package unnamed;

/** What a started timer sounds like, as the analytics event reports it. */
public abstract class TimerSoundInfo {
    /**
     * No subclass overrides this, so printing an AmbientSound with a name gives just
     * "AmbientSound".
     */
    @Override
    public String toString() {
        return getClass().getSimpleName();
    }

    public static final class StartingVibration extends TimerSoundInfo {
        public final boolean vibrate;

        public StartingVibration(boolean vibrate) {
            this.vibrate = vibrate;
        }
    }

    public static final class StartingBell extends TimerSoundInfo {
        public final String name;

        public StartingBell(String name) {
            this.name = name;
        }
    }

    public static final class IntervalBells extends TimerSoundInfo {
        public final boolean on;

        public IntervalBells(boolean on) {
            this.on = on;
        }
    }

    /**
     * The on flag and the sound name are kept side by side; the name is stored whatever the flag
     * is.
     */
    public static final class AmbientSound extends TimerSoundInfo {
        public final boolean on;
        public final String name;

        public AmbientSound(boolean on, String name) {
            this.on = on;
            this.name = name;
        }
    }

    public static final class EndingVibration extends TimerSoundInfo {
        public final boolean vibrate;

        public EndingVibration(boolean vibrate) {
            this.vibrate = vibrate;
        }
    }

    public static final class EndingBell extends TimerSoundInfo {
        public final String name;

        public EndingBell(String name) {
            this.name = name;
        }
    }
}
