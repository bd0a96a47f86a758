/*
 * Names app screens for analytics screen-view hits. hit sends a screen view through the tracker
 * looked up for the constant. reportUrlStart maps the path of a loaded web URL to one of the
 * web-backed constants and hits it; any other URL produces no hit.
 */
package co.welvotro.ga;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import co.welvotro.android.InsightApplication;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

public enum GaScreen {

    ADD_LOG_ENTRY,
    BEGINNING_BELL_EDITOR,
    BELL_STRIKE_INTERVAL_LENGTH,
    CHANGE_LOG,
    COMMUNITY,
    DAILY_MEDITATION_REMINDER,
    FAQ,
    FIND_FRIENDS,
    FIND_GROUP,
    INTERVAL_BELLS,
    INTERVAL_EDITOR,
    JOURNALS,
    JOURNAL_EDITOR,
    LANDING,
    MEDIA_PLAY,
    OPTIONS,
    PRESETS,
    RESTORE_STATE,
    RINGER_AUTO_MUTE,
    SAVE_PRESET,
    SIGN_IN_PAGE,
    SIGN_UP_PAGE,
    TIMER,
    VIEW_LOG,


    NOW_FRIENDS,
    NOW_EVERYONE,
    NOW_10K,
    GUIDED_MEDITATIONS_RATING,
    GUIDED_BOOKMARKS,
    GUIDED_FEATURED,
    GUIDED_MEDITATIONS,
    GROUPS_JOINED,
    GROUPS,
    GROUP_INFO,
    GROUP_MESSAGES,
    GROUP_MEMBERS,
    GROUPS_FAQ,
    MESSAGES,
    NOTIFICATIONS,
    CONNECT,
    SETTINGS,
    SETTINGS_TIMER,
    ACCOUNT_VIEW,
    PROFILE_VIEW,
    STATS,

    SCREEN_TIMER_HELP,
    SCREEN_GUIDED,
    CHARTS_INFO,
    NATIVE_STATS;


    private static final String TAG = GaScreen.class.getName();


    public static void reportUrlStart(Activity activity, String urlString) {
        URL url;
        String path;
        try {
            url = new URL(urlString);
            // An unparseable URL or one with an empty path returns without sending anything.
            if (TextUtils.isEmpty(url.getPath())) {
                return;
            }
            // Locale.ENGLISH keeps lowercasing independent of the device locale, so the ASCII case
            // labels below still match.
            path = url.getPath().toLowerCase(Locale.ENGLISH);
        } catch (MalformedURLException e) {
            return;
        }

        // Each matching case sends exactly one hit and returns; a path with no case leaves the
        // switch without a hit.
        switch (path) {
            case "/devweb/showfriends":
                NOW_FRIENDS.hit(activity);
                return;

            case "/devweb/showpublic_all":
                NOW_EVERYONE.hit(activity);
                return;

            case "/devweb/ten_thousands":
                NOW_10K.hit(activity);
                return;

            case "/mediaplay/list_favorites":
                GUIDED_BOOKMARKS.hit(activity);
                return;

            case "/mediaplay/list_featured":
                GUIDED_FEATURED.hit(activity);
                return;

            case "/mediaplay/list_all":
                GUIDED_MEDITATIONS.hit(activity);
                return;

            case "/groups/home":
                GROUPS.hit(activity);
                return;

            case "/groups/joined":
                GROUPS_JOINED.hit(activity);
                return;

            case "/groups/info":
                GROUP_INFO.hit(activity);
                return;

            case "/groups/messages":
                GROUP_MESSAGES.hit(activity);
                return;

            case "/groups/members":
                GROUP_MEMBERS.hit(activity);
                return;

            case "/groups/help":
                GROUPS_FAQ.hit(activity);
                return;

            case "/devweb/me":
                ACCOUNT_VIEW.hit(activity);
                return;

            case "/devweb/show_notification_messages":
                NOTIFICATIONS.hit(activity);
                return;

            case "/devweb/show_private_messages":
                MESSAGES.hit(activity);
                return;

            case "/devweb/show_connect_messages":
                CONNECT.hit(activity);
                return;

            case "/devweb/communicate":
                PROFILE_VIEW.hit(activity);
                return;

            case "/devweb/showstats":
                STATS.hit(activity);
        }

    }


    /**
     * Passes the Activity's Application on, so the tracker lookup receives the application rather
     * than the Activity.
     */
    public final void hit(Activity activity) {
        hit(activity.getApplication());

    }


    /**
     * Enables advertising-id collection and sends a screen-view hit with no fields set here,
     * through the tracker getTracker returns for this constant; every call sends, with no
     * de-duplication.
     */
    public final void hit(Application application) {
        new StringBuilder("Hit: ").append(this);
        Tracker tracker = InsightApplication.Companion.getAnalytics(application).getTracker(GaScreen.this);
        tracker.enableAdvertisingIdCollection(true);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
