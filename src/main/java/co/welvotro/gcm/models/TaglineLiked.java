package co.welvotro.gcm.models;

/** The payload of a TaglineLiked push message: the user it is about. */
public class TaglineLiked extends Meta.Data {
    public String userId;
    /** The user the message points at. */
    public String preference;
}
