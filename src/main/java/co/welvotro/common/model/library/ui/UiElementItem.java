/*
 * Exposes an item's title, picture url, uri and counts through getters only. follow_count is a
 * Long, so it can be null, while count defaults to 0.
 */
package co.welvotro.common.model.library.ui;

/** An item of a UI page section. */
public class UiElementItem {
    private String title;
    private String picture_url;
    private String uri;
    private Long follow_count;
    private long count;

    public String getTitle() {
        return title;
    }

    public String getPicture_url() {
        return picture_url;
    }

    public String getUri() {
        return uri;
    }

    public Long getFollow_count() {
        return follow_count;
    }

    public long getCount() {
        return count;
    }
}
