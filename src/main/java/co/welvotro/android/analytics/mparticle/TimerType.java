package co.welvotro.android.analytics.mparticle;

/** Which timer a session was started from: the working timer or a saved preset. */
public enum TimerType {
    TimerNew, TimerPreset
}
