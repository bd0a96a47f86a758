package co.welvotro.common.model.library;

import java.io.Serializable;

/** A library item as lists show it. */
public class LibraryItemSummary implements Serializable {
    private String id;
    private String title;
    private co.welvotro.common.model.user.User publisher;
    /** The item's running time, as the lists show it (null when the page gives none). */
    private co.welvotro.android.firebase.models.LibraryItem.Duration duration;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public co.welvotro.common.model.user.User getPublisher() {
        return publisher;
    }

    public co.welvotro.android.firebase.models.LibraryItem.Duration getDuration() {
        return duration;
    }
}
