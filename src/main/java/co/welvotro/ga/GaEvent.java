/*
 * Defines analytics events, each tied to a fixed category string, and sends them as event hits.
 * Every fire overload builds a hit from the constant's category and name, may add a label, and
 * passes the built map to send. send looks up the tracker for the given screen through the
 * application's analytics object. The GaLabel overload goes through the String overload, so all
 * paths reach the same send.
 */
package co.welvotro.ga;

import android.content.Context;

import co.welvotro.android.InsightApplication;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Map;

public enum GaEvent {
    CHANGE_TIMER_DURATION("Timer"),
    CHANGE_ENDING_BELL("Timer"),
    START_TIMER("Timer"),
    PAUSE_TIMER("Timer"),
    SAVE_A_PRESET("Timer"),
    HIDE_TIMER_DISPLAY("Timer"),

    CHANGE_BEGINNING_BELL_SETTINGS("Timer"),
    TURN_ON_BEGINNING_BELL("Timer"),
    TURN_OFF_BEGINNING_BELL("Timer"),
    STOP_TIMER_WITHOUT_COMPLETING("Timer"),
    TIMER_COMPLETE("Timer"),
    ADD_JOURNAL_TO_TIMED_SESSION("Timer"),

    ADD_NEW_INTERVAL_BELL("Timer"),
    CHANGE_INTERVAL_BELL_SETTINGS("Timer"),
    TURN_ON_INTERVAL_BELL("Timer"),
    TURN_OFF_INTERVAL_BELL("Timer"),
    CHANGE_BEGINNING_BELL_DELAY("Timer"),

    REGISTER("Register"),
    REGISTER_ERROR("Register"),
    LOGOUT("Register"),
    LOGIN("Register"),
    LOGIN_ERROR("Register"),

    SETTINGS_OPENING_SCREEN("Timer"),
    SETTINGS_STRIKE_INTERVAL("Timer"),
    SETTINGS_JOURNAL_PROMPT("Timer"),
    SETTINGS_BG_IMAGE("Timer"),
    SETTINGS_HIDE_MEDITATED_WITH("Timer"),
    SETTINGS_TIMER_DONE_MSG("Timer"),
    SETTINGS_DIM_SCREEN("Timer"),
    SETTINGS_LOG_INCOMPLETE("Timer"),
    SETTINGS_VIBRATE("Timer"),
    SETTINGS_SHOW_NOTIFICATIONS("Timer"),
    SETTINGS_SNAPSHOT("Timer"),

    SAVE_A_NEW_PRESET("Timer"),
    REMOVE_PRESET("Timer"),

    PURCHASE_START("Timer"),
    PURCHASE_COMPLETE("Timer"),
    RESTORE_START("Timer"),
    RESTORE_COMPLETE("Timer"),

    // Guided Event
    PAUSE_GUIDED("Timer"),
    STOP_GUIDED_WITHOUT_COMPLETING("Timer"),
    GUIDED_COMPLETE("Timer"),

    // Native Stats
    DATA_REFRESH("NativeStats"),
    MENU_ACCESS("NativeStats"),
    CHARTS_INFO("NativeStats"),
    OFFLINE_INCIDENT("NativeStats"),
    VISITS("NativeStats"),
    ACT_ON_DAYS("NativeStats"),
    ACT_ON_WEEKS("NativeStats"),
    ACT_ON_MONTHS("NativeStats"),
    ACT_ON_ALL("NativeStats"),

    EXPERIENCE("Boarding");

    /**
     * Set once per constant and used as the hit category, e.g. "Timer" for START_TIMER and
     * "NativeStats" for VISITS.
     */
    private String category;

    GaEvent(String category) {
        this.category = category;
    }

    /**
     * Uses the application context rather than the caller's, and turns on advertising-id
     * collection on the tracker before every send.
     */
    private static void send(GaScreen screen, Context context, Map<String, String> eventParams) {
        Context application = context.getApplicationContext();
        Tracker tracker = InsightApplication.Companion.getAnalytics(application).getTracker(screen);
        tracker.enableAdvertisingIdCollection(true);
        tracker.send(eventParams);
    }

    /**
     * The action is the enum name, so renaming a constant changes what is reported; START_TIMER
     * sends category "Timer", action "START_TIMER".
     */
    private HitBuilders.EventBuilder createBuilder() {
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(this.name());
        return builder;
    }

    public final void fire(GaScreen screen, Context context) {
        HitBuilders.EventBuilder builder = createBuilder();
        send(screen, context, builder.build());
    }

    /**
     * Sends the label's toString, which is its stored pattern unformatted, so TIMER_DURATION
     * arrives as the literal "%s"; filled-in text comes from GaLabel.build passed to the String
     * overload.
     */
    public final void fire(GaScreen screen, Context context, GaLabel label) {
        fire(screen, context, label.toString());
    }

    public final void fire(GaScreen screen, Context context, String label) {
        HitBuilders.EventBuilder builder = createBuilder();
        builder.setLabel(label);
        send(screen, context, builder.build());
    }
}
