package unnamed;

/**
 * The web pages the app opens for users and groups, and the query parameter names it adds. The web
 * address comes from the setting insight.web (a system property).
 */
public final class NavigationUris {
    /** part: pages: the publisher settings' pages, reached through this one. */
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
}
