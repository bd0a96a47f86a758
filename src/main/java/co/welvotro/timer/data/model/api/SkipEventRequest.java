/*
 * Serializable request body pairing a list of item strings with a skip count; both fields can be
 * replaced after construction through the setters.
 */
package co.welvotro.timer.data.model.api;

import java.io.Serializable;
import java.util.List;

public class SkipEventRequest implements Serializable{
    private static final long serialVersionUID = -6804581442558394163L;

    /**
     * Stored by reference, not copied, so the caller's list and this request share changes.
     */
    private List<String> items;

    private int skips;

    public SkipEventRequest(List<String> items, int skips) {
        this.items = items;
        this.skips = skips;
    }

    public List<String> getItems() {
        return items;
    }

    public void setItems(List<String> items) {
        this.items = items;
    }

    public int getSkips() {
        return skips;
    }

    public void setSkips(int skips) {
        this.skips = skips;
    }

}
