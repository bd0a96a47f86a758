/*
 * Serializable request body for a single play event, naming the item, a duration and whether it
 * was full; Gson maps the annotated fields to item_id and is_full, while duration keeps its field
 * name.
 */
package co.welvotro.timer.data.model.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PlayEventRequest implements Serializable {
    private static final long serialVersionUID = -4512146342499662665L;

    @SerializedName("item_id")
    private String itemID;
    /**
     * Boxed types let duration and isFull be null, and Gson by default leaves null fields out of
     * the JSON.
     */
    private Integer duration;

    @SerializedName("is_full")
    private Boolean isFull;

    public PlayEventRequest(String itemID, Integer duration, Boolean isFull) {
        this.itemID = itemID;
        this.duration = duration;
        this.isFull = isFull;
    }

    public String getItemID() {
        return itemID;
    }

    public void setItemID(String itemID) {
        this.itemID = itemID;
    }

    /**
     * Returns the boxed value, so it can be null.
     */
    public Boolean isFull() {
        return isFull;
    }

    public void setFull(Boolean isFull) {
        this.isFull = isFull;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }
}
