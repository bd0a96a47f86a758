/*
 * Serializable model of three notification counts read from JSON. The getters turn a missing count
 * into 0, and hasNotification combines them into one flag.
 */
package co.welvotro.timer.data.model.library;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NotificationStatus implements Serializable {

    private static final long serialVersionUID = 9133086572006180736L;

    /**
     * Boxed so a key absent from the JSON stays null instead of being indistinguishable from 0.
     */
    @SerializedName("notifications_count")
    Integer notificationsCount;

    @SerializedName("messages_count")
    Integer messagesCount;

    @SerializedName("connect_count")
    Integer connectCount;

    /**
     * Unboxing a null Integer would throw, so null is mapped to 0 first; the same guard is
     * repeated in the other two getters.
     */
    public int getNotificationsCount() {
        if(notificationsCount == null) return 0;
        return notificationsCount;
    }

    public void setNotificationsCount(Integer notificationsCount) {
        this.notificationsCount = notificationsCount;
    }

    public int getMessagesCount() {
        if(messagesCount == null) return 0;
        return messagesCount;
    }

    public void setMessagesCount(Integer messagesCount) {
        this.messagesCount = messagesCount;
    }

    public int getConnectCount() {
        if(connectCount == null) return 0;
        return connectCount;
    }

    public void setConnectCount(Integer connectCount) {
        this.connectCount = connectCount;
    }

    /**
     * True if any count is positive; for example counts of null, 0 and 3 give 0, 0 and 3, so the
     * result is true, while zero or negative counts never set it.
     */
    public boolean hasNotification() {
        return getNotificationsCount() > 0
                || getMessagesCount() > 0
                || getConnectCount() > 0;
    }

}
