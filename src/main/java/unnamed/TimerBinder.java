package unnamed;

/** The binder of the G2 timer's service. */
public abstract class TimerBinder extends MeditationBinder {
}
