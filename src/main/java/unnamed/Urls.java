package unnamed;

import android.app.Activity;
import android.net.Uri;

/**
 * The web pages of the old app server, as the modal web host sorts the links it is asked to open:
 * the server's own pages, which stay in the app, and the app links among them (part: ui).
 */
public final class Urls {
    private Urls() {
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
        return url != null && (url.startsWith(server()) || url.startsWith(BaseRequest.API));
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
