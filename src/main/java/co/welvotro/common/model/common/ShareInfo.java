package co.welvotro.common.model.common;

import java.io.Serializable;

/** How a page is shared: its title and link. */
public class ShareInfo implements Serializable {
    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
