package unnamed;

/**
 * Where the old timer's web service stands (its welcome page, sign-in and registration, media).
 * The setting insight.api (a system property, the old app's backend, read on each call) holds it;
 * without it, the service's own host.
 */
public final class ServerConfig {
    static final String DEFAULT_BASE_URL = "https://legacy.app-server.example";

    private ServerConfig() {
    }

    /** The service's address, without a closing slash. */
    public static String baseUrl() {
        String url = System.getProperty("insight.api", DEFAULT_BASE_URL);
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    /** The address of a media item's file: its ref id, with the media type as its extension. */
    public static String getMediaUrl(String refId, String mediaType) {
        return baseUrl() + "/mediaplay/media/" + refId + "." + mediaType;
    }
}
