package unnamed;

import android.content.Context;
import android.content.ContextWrapper;
import android.app.Activity;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

public final class TimeFormatter {
    private TimeFormatter() {
    }

    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /** The time now, in seconds, as the web pages' request stamp. */
    public static String getTimestamp(Context context) {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    public static Context unwrap(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context;
    }

    /** True when the touch falls on the view's area on screen. */
    public static boolean isInside(MotionEvent event, View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        float x = event.getRawX();
        float y = event.getRawY();
        return x >= at[0] && x < at[0] + view.getWidth() && y >= at[1] && y < at[1] + view.getHeight();
    }

    /** A library item's length in seconds, as whole minutes ("12 min"). */
    public static String libraryItemDurationFormat(Integer seconds) {
        return (seconds == null ? 0 : seconds / 60) + " min";
    }

    /** A library item's update time (ISO-8601) as a medium date in the device's locale; null when unknown. */
    public static String libraryItemUpdatedAtDateFormat(Context context, String updatedAt) {
        if (updatedAt == null) return null;
        try {
            java.time.Instant instant = java.time.OffsetDateTime.parse(updatedAt).toInstant();
            return android.text.format.DateFormat.getMediumDateFormat(context).format(java.util.Date.from(instant));
        } catch (java.time.format.DateTimeParseException e) {
            return null;
        }
    }

    /** Seconds as minutes and seconds, "m:ss" (450 is "7:30"). */
    public static String formatMinutes(long seconds) {
        long s = Math.max(seconds, 0);
        return String.format(java.util.Locale.US, "%d:%02d", s / 60, s % 60);
    }

    /** The web pages' referrer (r1): the signed-in user's id, or null without a session. */
    public static String getReferrer(Context context) {
        LoggedInUser user = co.welvotro.android.InsightApplication.component().get(LoggedInUserRepository.class).getLoggedInUser();
        return user == null ? null : user.user.getId();
    }
}
