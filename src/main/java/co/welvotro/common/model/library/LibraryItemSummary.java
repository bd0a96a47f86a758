package co.welvotro.common.model.library;

import java.io.Serializable;

/** A library item as lists show it. */
public class LibraryItemSummary implements Serializable {
    private String id;
    private String title;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
