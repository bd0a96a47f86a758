package co.welvotro.common.model.library;

import java.io.Serializable;

/** A library item as lists show it. */
public class LibraryItemSummary implements Serializable {
    private String id;
    private String title;
    private co.welvotro.common.model.user.User publisher;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public co.welvotro.common.model.user.User getPublisher() {
        return publisher;
    }
}
