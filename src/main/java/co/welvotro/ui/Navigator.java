/*
 * Builds the app's server URLs from a shared host prefix and path constants, classifies the URLs a
 * web page navigates to by the paths they contain, and turns links that begin with the command
 * prefix into native actions. handleMobileCommand is the entry point for a clicked link. It asks
 * getMobileCommand to strip the prefix and parse the command name, then starts the matching screen
 * or activity-for-result. getQueryParam reads one query value through getQueryParams, which parses
 * the URI with URLEncodedUtils. Every member is static and the class keeps no mutable state.
 */
package co.welvotro.ui;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import co.welvotro.MobileCommand;
import co.welvotro.timer.ui.activity.ActivityLocationUpdate;
import co.welvotro.ui.activity.ActivityHome;
import co.welvotro.ui.fragment.FragmentNativeStats;

import com.dortevik.zentimerlite2.BaseActivity;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

import unnamed.DensityUtils;
import unnamed.QueryParam;
import unnamed.Logger2;

/**
 * Helper methods for navigating within the app.
 */
public class Navigator {
    private static final String TAG = Navigator.class.getName();

    // URLs
    public static final String URL_PREFIX = "https://legacy.app-server.example";
    /**
     * Qualified names let these URLs use path constants declared further down. Every part is a
     * compile-time constant, so each concatenation is resolved at compile time; for example,
     * URL_SUB_MESSAGES is the prefix followed by /devweb/show_private_messages.
     */
    public static final String URL_SUB_CONNECTIONS = URL_PREFIX + Navigator.PATH_CONNECT;
    public static final String URL_SUB_MESSAGES = URL_PREFIX + Navigator.PATH_MESSAGES;
    public static final String URL_SUB_NOTIFICATIONS = URL_PREFIX + Navigator.PATH_NOTIFICATIONS;
    public static final String URL_SUB_PROFILE = URL_PREFIX + Navigator.PATH_PROFILE;
    public static final String URL_REMINDER = URL_PREFIX + Navigator.PATH_REMINDER;
    public static final String URL_GCM_TOKEN_REGISTRATION = URL_PREFIX + Navigator.PATH_GCM_REGISTRATION;

    /**
     * getUrlReminder appends this query string in dark mode. It begins with '?', so it relies on
     * URL_REMINDER having no query of its own, which holds for the current path.
     */
    private static final String DARK_MODE = "?dark_mode=true";

    public static final String PATH_COMMUNICATE = "/devweb/communicate";

    public static final String PATH_STATS = "/devweb/showstats";
    public static final String PATH_NOW_EVERYONE = "/devweb/showpublic_all";
    public static final String PATH_NOW_10K = "/devweb/ten_thousands";
    public static final String PATH_NOW_FRIENDS = "/devweb/showfriends";

    public static final String PATH_GUIDED_BROWSE = "/mediaplay/list_all";
    public static final String PATH_GUIDED_BOOKMARKS = "/mediaplay/list_favorites";
    public static final String PATH_GUIDED_FEATURED = "/mediaplay/list_featured";

    public static final String PATH_GROUPS = "/groups/home";
    public static final String PATH_GROUPS_FAQ = "/groups/help";
    public static final String PATH_GROUPS_JOINED = "/groups/joined";
    public static final String PATH_GROUP_MESSAGES = "/groups/messages";

    public static final String PATH_GROUP_MEMBERS = "/groups/members";
    public static final String PATH_GROUP_INFO = "/groups/info";

    public static final String PATH_PEER_USERS = "/devweb/show_peer_users";

    public static final String FACEBOOK_PAGE = "https://www.facebook.com/exampleapp";

    /**
     * This path is matched only by isGroupPage. Like the other path constants it is lowercase, so
     * it can match the lowercased URLs that the is...Page checks compare against.
     */
    private static final String PATH_GROUP = "/groups/show";
    public static final String PATH_CONNECT = "/devweb/show_connect_messages";
    public static final String PATH_MESSAGES = "/devweb/show_private_messages";
    public static final String PATH_NOTIFICATIONS = "/devweb/show_notification_messages";
    private static final String PATH_NOTIFICATION_COUNT = "/devweb/get_notifications";
    private static final String PATH_SEND_MESSAGE = "/send_message";
    private static final String PATH_SEND_USER_MESSAGE = "/send_user_message";
    private static final String PATH_REMINDER = "/devweb/showalert";
    private static final String PATH_GCM_REGISTRATION = "/devserve/register_token";

    public static final String PATH_PROFILE = "/devweb/me";
    private static final String PATH_STAT_MILESTONES = "/devweb/stats_milestones";
    private static final String PATH_STAT_CHARTS = "/devweb/stats_charts";

    // this is always served from assets
    public static final String INTERNET_ERROR_URL = "file:///android_asset/no_internet.html";
    public static final String INTERNET_ERROR_URL_DARK = "file:///android_asset/no_internet_dark.html";

    // Querying params
    public static final String APP_TITLE_PARAM = "app_title";

    // contacts
    public static final String INSIGHT_SUPPORT = "help@support.example";


    public static String getNotificationCountUrl(String userId)
    {
        // The user id is inserted as is, without URL encoding; for userId 42 the result is the
        // prefix followed by /devweb/get_notifications?r1=42.
        return String.format("%s%s?r1=%s", URL_PREFIX, PATH_NOTIFICATION_COUNT, userId);
    }

    /**
     * Returns true when the URL contains any of the four group paths, so a group's main, info,
     * members and messages pages all count.
     */
    public static boolean isGroupPage(String url) {
        // Lowercasing makes the check case-insensitive against the lowercase constants, and url
        // must not be null. Matching is by substring anywhere in the URL, so a path that appears
        // inside the query also counts.
        url = url.toLowerCase(Locale.ENGLISH);
        return url.contains(PATH_GROUP) || url.contains(PATH_GROUP_INFO) || url.contains(PATH_GROUP_MEMBERS) || url.contains(PATH_GROUP_MESSAGES);
    }

    /**
     * Profile pages are recognised by the communicate path, not by PATH_PROFILE.
     */
    public static boolean isProfilePage(String url) {
        url = url.toLowerCase(Locale.ENGLISH);
        return url.contains(PATH_COMMUNICATE);
    }

    public static boolean isMilestonePage(String url) {
        url = url.toLowerCase(Locale.ENGLISH);
        return url.contains(PATH_STAT_MILESTONES);
    }

    public static boolean isStatsPage(String url) {
        url = url.toLowerCase(Locale.ENGLISH);
        return url.contains(PATH_STAT_CHARTS);
    }

    public static boolean isSendMessagePage(String url) {
        url = url.toLowerCase(Locale.ENGLISH);
        // Both checks are needed because /send_message is not a substring of /send_user_message.
        return url.contains(PATH_SEND_MESSAGE) || url.contains(PATH_SEND_USER_MESSAGE);
    }

    /**
     * This prefix marks a link as a native command. isLinkMobile compares it with the uppercased
     * URL, so the prefix matches in any letter case.
     */
    private static final String ZT_CMD_PREFIX = "CMDICC:";

    /**
     * Returns, for the given URL, whether or not the URL is intended for the native mobile handling.
     *
     * @param url the URL to check, may be <b>null</b>
     * @return <b>true</b> if {@code url} is guaranteed an intent for native mobile handling, <b>false</b> otherwise
     */
    private static boolean isLinkMobile(final String url) {
        return url != null && url.toUpperCase(Locale.ENGLISH).startsWith(ZT_CMD_PREFIX);
    }

    public static String getUrlReminder() {
        // Returns the reminder URL, with the dark-mode query added when DensityUtils reports dark
        // mode.
        return DensityUtils.isDarkMode() ? URL_REMINDER + DARK_MODE : URL_REMINDER;
    }

    /**
     * Returns null for links that are not commands and for names that MobileCommand.parseCommand
     * does not recognise; only the second case logs a warning.
     */
    public static MobileCommand getMobileCommand(final String url) {
        if (!isLinkMobile(url)) {
            return null;
        }

        // The substring keeps the URL's own letter case. For cmdicc:STATS:x the prefix check
        // passes and the remainder is STATS:x; everything from the first colon on is dropped, so
        // STATS goes to parseCommand.
        final String mobileCommand = url.substring(ZT_CMD_PREFIX.length());
        final int i = mobileCommand.indexOf(":");
        final String sanitized = i >= 0 ? String.valueOf(mobileCommand.subSequence(0, i)) : mobileCommand;
        final MobileCommand command = MobileCommand.parseCommand(sanitized);
        if (command == null) {
            Log.w(TAG, "Unrecognized mobile command in url: " + url);
        }
        return command;
    }

    /**
     * Returns the list of query params from a URI string;
     *
     * @param uri the URI string of which the query params to determine
     * @return list of {@link QueryParam}
     */
    private static List<QueryParam> getQueryParams(String uri) {
        // Returns null when the string is not a valid URI, and an empty list when it has no query.
        // URLEncodedUtils decodes names and values as UTF-8.
        try {
            List<QueryParam> params = new ArrayList<>();
            for(NameValuePair p: URLEncodedUtils.parse(new URI(uri), "UTF-8")) {
                params.add(new QueryParam(p));
            }
            return params;
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Extracts the specified query param from the specified URI
     *
     * @param uri the URI string of which the query params to determine
     * @param paramName the query name
     * @return the value of the param or null
     */
    public static String getQueryParam(String uri, String paramName) {
        // An unparsable URI gives the same null as a missing parameter, so callers cannot tell the
        // two apart.
        List<QueryParam> params = getQueryParams(uri);
        if (params == null) {
            return null;
        }
        for(QueryParam p: params) {
            // The first parameter with the given name wins: for
            // /page?app_title=Home&app_title=Other this returns Home. paramName must not be null.
            if (paramName.equals(p.getName())) {
                return p.getValue();
            }
        }
        return null;
    }

    /**
     * Processes any mobile commands that were encountered in a clicked link.
     *
     * @param urlString the url that was encountered
     * @param activity the activity object in order to call the needed fragment transaction commands for performing the action
     * @return <b>true</b> if a mobile command was found and handled, <b>false</b> otherwise
     */
    public static boolean handleMobileCommand(final String urlString, final Activity activity) {
        // getMobileCommand returns null both for ordinary links and for unknown command names; in
        // either case false leaves the link to the caller.
        MobileCommand command = Navigator.getMobileCommand(urlString);
        if (command == null) {
            new StringBuilder("Null ").append(MobileCommand.class.getName()).append(" encountered!");
            return false;
        }

        switch (command) {
            case PICTURE:
                // The caller receives request code 22 in onActivityResult. ProfileImageUploader
                // answers with RESULT_UPLOAD_DONE, RESULT_UPLOAD_IN_PROGRESS or RESULT_CANCELED.
                activity.startActivityForResult(
                        new Intent(activity, ProfileImageUploader.class),
                        22);
                break;
            case OPTIONS:
                // The calling activity is closed right after the home screen is launched with
                // argument 3, so this command ends the current screen.
                ActivityHome.launch(activity, 3);
                activity.finish();
                break;
            case STATS:
                FragmentNativeStats.start(activity, "Profile");
                break;
            case LOCATION:
                Logger2.info("try to open city search view to update location");
                // The location picker starts only from a BaseActivity and returns its result under
                // request code 8765. Any other caller gets only an error log, yet the method still
                // returns true.
                if(activity!=null && activity instanceof BaseActivity) {
                    activity.startActivityForResult(ActivityLocationUpdate.createIntent(activity),8765);
                }else{
                    Logger2.error("try to open city search view but caller activity is null or not BaseActivity");
                }
                break;

            default:
                // Commands the switch does not handle are only logged, and the method still
                // returns true, so the link counts as handled.
                Log.w(TAG, "Unprocessed mobile command: " + command);
        }

        return true;
    }
}
