package co.welvotro.common.model;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Each value is a uri prefix; requiresAdditionalPath says whether an object id follows it when a
 * full uri is built.
 */
public enum AppUriPath implements Serializable {

    //Basic Objects
    USER_PAGE(true, "insight://users/"),
    USER_FOLLOWERS_PAGE(true, "insight://discoverusers/see_all/followers"),
    USER_FOLLOWED_BY_USERID_PAGE(true, "insight://discoverusers/see_all/followed_by"),
    GROUP_PAGE(true, "insight://groups/"),
    LIBRARY_ITEM_PAGE(true, "insight://libraries/"),

    //Discover Libraries
    LIBRARY_EXPLORE_PAGE(false, "insight://discoverlibraries/explore"),
    LIBRARY_FORYOU_PAGE(false, "insight://discoverlibraries/foryou"),
    LIBRARY_MYLIBRARY_PAGE(false, "insight://discoverlibraries/mylibrary"),
    LIBRARY_GENERIC_PAGE(true, "insight://discoverlibraries/pages/"),
    LIBRARY_INTEREST_GROUPS_PAGE(true, "insight://discoverlibraries/interest_groups/"),
    LIBRARY_INTERESTS_PAGE(true, "insight://discoverlibraries/interests/"),
    LIBRARY_MUSIC_PAGE(true, "insight://discoverlibraries/topics/music/"),
    LIBRARY_TALKS_PAGE(true, "insight://discoverlibraries/topics/talks/"),
    LIBRARY_TOPICS_PAGE(true, "insight://discoverlibraries/topics/"),
    LIBRARY_CONTENTS_PAGE(true, "insight://discoverlibraries/contents/"),
    LIBRARY_SEE_ALL_LIBRARY_PAGE(false, "insight://discoverlibraries/see_all/library_items/"),
    LIBRARY_SEE_ALL_INTEREST_PAGE(false, "insight://discoverlibraries/see_all/interests/"),
    LIBRARY_SEE_ALL_PUBLISHER_PAGE(false, "insight://discoverlibraries/see_all/teachers/"),
    LIBRARY_PLAYLIST365_PAGE(false, "insight://discoverlibraries/playlist365"),
    LIBRARY_FEATURES_PAGE(false, "insight://discoverlibraries/features"),
    LIBRARY_MYDOWNLOADS_PAGE(false, "insight://discoverlibraries/my_downloads"),
    DAILY_INSIGHT_PAGE(true, "insight://discoverlibraries/daily_insight/"),

    //Discover Publishers
    DISCOVER_TEACHERS_PAGE(false, "insight://publishers/discover_teachers"),
    TEACHER_PAGE(true, "insight://publishers/teacher/"),
    TEACHER_DONATION_PAGE(true, "insight://publishers/teacher_donation/"),

    //Discover Courses
    COURSE_EXPLORE_PAGE(false, "insight://discovercourses/explore"),
    COURSE_MYCOURSES_PAGE(false, "insight://discovercourses/mycourses"),
    COURSE_SEE_ALL_LIBRARY_PAGE(false, "insight://discovercourses/see_all/courses/"),
    COURSE_PAGE(true, "insight://courses/"),
    //Any page that is unknown.
    UNKNOWN(false, "UNKNOWN");

    private boolean requiresAdditionalPath;
    private String value;

    AppUriPath(boolean requiresAdditionalPath, String value) {
        this.requiresAdditionalPath = requiresAdditionalPath;
        this.value = value;
    }

    /**
     * Returns the correct AppUriPath enum, that matches with the uri string.
     *
     * @param uri A uri string.
     * @return The correct AppUriPath enum.
     */
    public static AppUriPath fromString(String uri) {

        if (uri == null) {
            return UNKNOWN;
        }

        AppUriPath[] enums = values();
        for (AppUriPath appUriPath : enums) {
            if (uri.startsWith(appUriPath.value)) {
                return appUriPath;
            }
        }
        return UNKNOWN;
    }

    /**
     * Returns the complete app uri path as string.
     *
     * @param appUriPath     The uri enum.
     * @param appUriEndpoint The object that is addressed by the uri.
     * @param source         The origin page
     * @return The complete app uri path as string.
     */
    public static String getCompleteAppUriPath(AppUriPath appUriPath, String appUriEndpoint, String source) {
        // A null source makes URLEncoder.encode throw NullPointerException, which is not caught;
        // only an unsupported charset falls back to an empty query.
        String queryParam = "";
        try {
            queryParam = "?app_title=" +
                    URLEncoder.encode(source, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            queryParam = "";
        }
        if (appUriPath.isRequiresAdditionalPath()) {
            return appUriPath.getValue() + appUriEndpoint + queryParam;
        } else {
            return appUriPath.getValue() + queryParam;
        }
    }

    public static String getCompleteAppUriPath(AppUriPath appUriPath, String appUriEndpoint,
                                               String source, String titleContent) {
        String queryParam;
        // titleContent is appended as is, unencoded, after the query; a null, empty or
        // whitespace-only title adds nothing.
        boolean isNotTitleSet = isBlank(titleContent);
        if (isNotTitleSet) {
            queryParam = getCompleteAppUriPath(appUriPath, appUriEndpoint, source);
        } else {
            queryParam = getCompleteAppUriPath(appUriPath, appUriEndpoint, source) + titleContent;
        }
        return queryParam;
    }

    // True for null, empty or whitespace-only text.
    private static boolean isBlank(String text) {
        if (text == null || text.length() == 0) {
            return true;
        }
        for (int i = 0; i < text.length(); i++) {
            // Character.isWhitespace is false for non-breaking spaces, so a title made only of
            // those counts as set.
            if (!Character.isWhitespace(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns an HTML link for the given title and url.
     *
     * @param targetTitle The title, which will be used as link label.
     * @param targetUrl   The complete app uri path as string, which was generated from the method
     *                    {@link #getCompleteAppUriPath(AppUriPath, String, String)} .
     * @return The link. For example:
     * {@code &lt;a href="insight://group/nV6ia0Fzfz59Xp3P7Eml"&gt;Group&lt;/a&gt;}
     */
    public static String getLinkForPath(String targetTitle, String targetUrl) {
        try {
            // The bytes are decoded with the platform default charset, so the title is unchanged
            // only where that default is UTF-8. A null title throws NullPointerException here.
            targetTitle = new String(targetTitle.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException ex) {
            // ignore as this shouldn't be possible for UTF-8
        }

        // escapeHtml passes null through, and String.format then prints it as "null".
        return String.format("<a href=\"%s\">%s</a>", escapeHtml(targetUrl), escapeHtml(targetTitle));
    }

    // Encodes the characters that have a meaning in HTML text and attribute values.
    private static String escapeHtml(String text) {
        if (text == null) {
            return null;
        }
        // Sized to the input; each encoded character adds up to five more characters.
        StringBuilder builder = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&':
                    builder.append("&amp;");
                    break;
                case '<':
                    builder.append("&lt;");
                    break;
                case '>':
                    builder.append("&gt;");
                    break;
                case '"':
                    builder.append("&quot;");
                    break;
                // Both quote kinds are encoded, so the result can sit in a single- or
                // double-quoted attribute, e.g. a"b becomes a&quot;b.
                case '\'':
                    builder.append("&#39;");
                    break;
                default:
                    builder.append(c);
            }
        }
        return builder.toString();
    }

    public final boolean isRequiresAdditionalPath() {
        return requiresAdditionalPath;
    }

    public final String getValue() {
        return value;
    }
}
