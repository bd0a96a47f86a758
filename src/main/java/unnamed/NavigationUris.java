package unnamed;

/**
 * The web pages the app opens for users and groups, and the query parameter names it adds. The web
 * address comes from the setting insight.web (a system property).
 */
public final class NavigationUris {
    /** The one instance: the publisher settings' pages and the web views reach these through it. */
    public static final NavigationUris instance = new NavigationUris();

    private NavigationUris() {
    }

    public String notificationsUri() {
        return web() + "/notifications";
    }

    public String messagesUri() {
        return web() + "/messages";
    }

    public String milestoneUri() {
        return web() + "/milestones";
    }

    private static String web() {
        String base = System.getProperty("insight.web", "https://web.appbackend.example");
        return base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
    }

    public static String getUserPageUrl() {
        return web() + "/user/view_user";
    }

    public static String getGroupPageUrl() {
        return web() + "/group/view_group";
    }

    /** The parameter that carries a page's title. */
    public static String getRedirectParam() {
        return "page_title";
    }

    /** The parameter that carries the screen density. */
    public static String getDensityParamName() {
        return "density";
    }

    // The pages the newer home opens for a push message (in-app uris, or the web pages of
    // the old server's paths), and the way it opens one: the screen's own uri routing.

    private static String titled(String uri, String title) {
        return title == null ? uri : android.net.Uri.parse(uri).buildUpon()
                .appendQueryParameter(getRedirectParam(), title).build().toString();
    }

    public static String postNavigation(String preference, String title) {
        return titled(co.welvotro.common.model.AppUriPath.GROUP_PAGE.getValue() + preference, title);
    }

    public static String profileNavigation(String preference) {
        return co.welvotro.common.model.AppUriPath.USER_PAGE.getValue() + preference;
    }

    public static String groupNavigation(String groupCode, String appTitle) {
        return titled(co.welvotro.common.model.AppUriPath.GROUP_PAGE.getValue() + groupCode, appTitle);
    }

    public static String friendRequestsNavigation() {
        return web() + co.welvotro.ui.Navigator.PATH_CONNECT;
    }

    public static String messagesNavigation() {
        return web() + co.welvotro.ui.Navigator.PATH_MESSAGES;
    }

    public static String milestoneNavigation() {
        return web() + "/devweb/stats_milestones";
    }

    /**
     * Opens the page of an in-app or web uri through the screen's routing ({@link NavigationListener});
     * a course's (insight://courses/<id>, as a course reminder links it), which that routing lacks, opens
     * the course (CourseLauncher).
     */
    public static void handleUri(android.app.Activity activity, android.net.Uri uri) {
        if (co.welvotro.common.model.AppUriPath.fromString(uri.toString()) == co.welvotro.common.model.AppUriPath.COURSE_PAGE) {
            new CourseLauncher(activity).launch(new co.welvotro.android.firebase.models.CourseSummary(uri.getLastPathSegment(), null), null);
        } else if (activity instanceof NavigationListener) {
            ((NavigationListener) activity).onUriClick(uri);
        } else {
            Logger2.error("No screen routes uri [%s]", uri);
        }
    }

    /**
     * A web view's link that the app handles itself: an in-app uri (the screen's routing) or a page's
     * mobile command (Navigator); true when handled, so the page does not load it.
     */
    public boolean handleUrl(android.content.Context context, String currentUrl, String url) {
        android.content.Context screen = TimeFormatter.unwrap(context);
        if (url == null || !(screen instanceof android.app.Activity)) return false;
        if (url.startsWith("insight://")) {
            handleUri((android.app.Activity) screen, android.net.Uri.parse(url));
            return true;
        }
        return co.welvotro.ui.Navigator.handleMobileCommand(url, (android.app.Activity) screen);
    }

    /** Logs the page a web view starts (the screens report their own pages to analytics). */
    public void trackPage(String url) {
        Logger2.info("web page [%s]", url);
    }

    /** The page a web view shows when a page fails to load (from the app's assets). */
    public String getErrorPageUrl() {
        return co.welvotro.ui.Navigator.INTERNET_ERROR_URL;
    }
}
