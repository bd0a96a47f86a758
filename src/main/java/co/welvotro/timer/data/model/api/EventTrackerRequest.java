/*
 * Serializable request body pairing a list of item strings with a view count; both fields can be
 * replaced after construction through the setters.
 */
package co.welvotro.timer.data.model.api;

import java.io.Serializable;
import java.util.List;

public class EventTrackerRequest implements Serializable {
    private static final long serialVersionUID = -3862800620123250746L;

    /**
     * Stored by reference, so changes the caller later makes to the list show in this request.
     */
    private List<String> items;
    private int views;

    public EventTrackerRequest(List<String> items, int views) {
        this.items = items;
        this.views = views;
    }

    public List<String> getItems() {
        return items;
    }

    public void setItems(List<String> items) {
        this.items = items;
    }

    public int getViews() {
        return views;
    }

    public void setViews(int views) {
        this.views = views;
    }
}
