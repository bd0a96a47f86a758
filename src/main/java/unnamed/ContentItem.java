package unnamed;

/** A clicked content item of a page: the uri it opens. */
public class ContentItem {
    public final String uri;

    public ContentItem(String uri) {
        this.uri = uri;
    }
}
