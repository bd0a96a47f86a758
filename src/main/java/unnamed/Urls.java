package unnamed;

import android.app.Activity;
import android.net.Uri;

/**
 * The web pages of the old app server, as the modal web host sorts the links it is asked to open:
 * the server's own pages, which stay in the app, and the app links among them.
 */
public final class Urls {
    private Urls() {
    }

    // The old home's tab pages and the pages a push message points at (the old server's paths).
    public static final String NOW_URL = BaseRequest.API + "/devweb/showpublic_all";
    public static final String FRIENDS_URL = BaseRequest.API + "/devweb/showfriends";
    public static final String GUIDED_URL = BaseRequest.API + "/mediaplay/list_all";
    public static final String GUIDED_BOOKMARKS_URL = BaseRequest.API + "/mediaplay/list_favorites";
    public static final String GROUPS_URL = BaseRequest.API + "/groups/home";
    public static final String PROFILE_URL = BaseRequest.API + "/devweb/me";
    public static final String NOTIFICATIONS_URL = BaseRequest.API + "/devweb/show_notification_messages";
    public static final String MESSAGES_URL = BaseRequest.API + "/devweb/show_private_messages";
    public static final String CONNECT_URL = BaseRequest.API + "/devweb/show_connect_messages";

    public static String userUrl(String userId) {
        return BaseRequest.API + "/devweb/communicate?u1=" + Uri.encode(userId);
    }

    public static String groupItemUrl(String groupId, String itemId) {
        return BaseRequest.API + "/groups/show?g1=" + Uri.encode(groupId) + "&i1=" + Uri.encode(itemId);
    }

    public static String inviteUrl(String groupId, String itemId) {
        return BaseRequest.API + "/groups/info?g1=" + Uri.encode(groupId) + "&i1=" + Uri.encode(itemId);
    }

    /** The item page's anchor of one comment (its element id: the prefix and the comment's id). */
    public static String anchorUrl(String commentId, String prefix) {
        return "#" + prefix + commentId;
    }

    /** The old app server: the setting timer2.api (loopback) when set, else its host. */
    private static String server() {
        return System.getProperty("timer2.api", BaseRequest.API);
    }

    /** The same page, the anchor after '#' aside. */
    public static boolean isSamePage(String a, String b) {
        return a != null && b != null && strip(a).equals(strip(b));
    }

    private static String strip(String url) {
        int i = url.indexOf('#');
        return i < 0 ? url : url.substring(0, i);
    }

    /** An in-app uri or a page's mobile command, opened by the app; true when it was. */
    public static boolean handleAppLink(String url, Activity activity) {
        return NavigationUris.instance.handleUrl(activity, null, url);
    }

    /** A page of the old app server. */
    public static boolean isInternalUrl(String url) {
        return url != null && (startsWithBase(url, server()) || startsWithBase(url, BaseRequest.API));
    }

    private static boolean startsWithBase(String url, String base) {
        if (!url.startsWith(base)) return false;
        if (url.length() == base.length() || base.endsWith("/")) return true;
        char c = url.charAt(base.length());
        return c == '/' || c == '?' || c == '#';
    }

    private static String path(String url) {
        String path = Uri.parse(url).getPath();
        return path == null ? "" : path;
    }

    /** A request to the server itself (not a page), loaded where it is. */
    public static boolean isPassThroughUrl(String url) {
        return path(url).startsWith("/devserve/");
    }

    /** A section's first page (stats, now, guided, groups), loaded in place of the current one. */
    public static boolean isSectionUrl(String url) {
        String path = path(url);
        return path.startsWith("/devweb/show") || path.startsWith("/mediaplay/list_") || path.equals("/groups/home");
    }

    /** A page meant to show inside another one. */
    public static boolean isEmbedUrl(String url) {
        return path(url).contains("/embed");
    }
}
