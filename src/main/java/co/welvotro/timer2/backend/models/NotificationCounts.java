/*
 * Gson model of unread counts per category plus a total, read from snake_case keys.
 */
package co.welvotro.timer2.backend.models;

import com.google.gson.annotations.SerializedName;

public class NotificationCounts {
    @SerializedName("connect_count") private int connectCount;
    @SerializedName("messages_count") private int messagesCount;
    @SerializedName("notifications_count") private int notificationCount;
    @SerializedName("total_count") private int totalCount;
}
