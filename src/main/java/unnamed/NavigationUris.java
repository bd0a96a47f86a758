package unnamed;

/**
 * The web pages the app opens for users and groups, and the query parameter names it adds. The web
 * address comes from the setting insight.web (a system property).
 */
public final class NavigationUris {
    private NavigationUris() {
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

    // part: ui. The pages the newer home opens for a push message (in-app uris, or the web pages of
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
        return web() + "/devweb/show_connect_messages";
    }

    public static String messagesNavigation() {
        return web() + "/devweb/show_private_messages";
    }

    public static String milestoneNavigation() {
        return web() + "/devweb/stats_milestones";
    }

    /** Opens the page of an in-app or web uri through the screen's routing ({@link NavigationListener}). */
    public static void handleUri(android.app.Activity activity, android.net.Uri uri) {
        if (activity instanceof NavigationListener) {
            ((NavigationListener) activity).onUriClick(uri);
        } else {
            Logger2.error("No screen routes uri [%s]", uri);
        }
    }
}
