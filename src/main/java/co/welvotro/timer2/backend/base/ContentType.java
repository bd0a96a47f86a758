/*
 * Lists the media types a request can declare. Each one pairs a header string with flags saying
 * whether it may be used with GET and with POST.
 */
package co.welvotro.timer2.backend.base;

public enum ContentType {
    APPLICATION_JSON("application/json", false, true),
    APPLICATION_OCTET_STREAM("application/octet-stream", true, true),
    ANY("*/*", true, true),
    APPLICATION_X_WWW_FORM_URLENCODED("application/x-www-form-urlencoded; charset=UTF-8", true, true),
    MULTIPART_FORM_DATA("multipart/form-data", false, true),
    TEXT_PLAIN("text/plain; charset=UTF-8", true, false);

    /**
     * This is the header value, and it can carry a charset parameter.
     */
    public final String name;
    private final boolean supportsGet, supportsPost;

    ContentType(String name, boolean supportsGet, boolean supportsPost) {
        this.name = name;
        this.supportsGet = supportsGet;
        this.supportsPost = supportsPost;
    }

    public final String get() {
        return name;
    }

    public final boolean isSupportGet() {
        return supportsGet;
    }

    public final boolean isSupportPost() {
        return supportsPost;
    }

    @Override
    public final String toString() {
        return name();
    }
}
