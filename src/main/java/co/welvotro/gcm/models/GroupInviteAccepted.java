package co.welvotro.gcm.models;

/** The payload of a GroupInviteAccepted push message: the group and its invite. */
public class GroupInviteAccepted extends Meta.Data {
    public String groupId;
    public String itemId;
    public String groupCode;
    public String appTitle;
}
