package co.welvotro.gcm.models;

/** The payload of a CommentLike push message: the group post and comment it is about. */
public class CommentLike extends Meta.Data {
    public String groupId;
    public String itemId;
    public String commentId;
    /** The user or post the message points at. */
    public String preference;
}
