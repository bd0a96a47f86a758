package co.welvotro.gcm.models;

/** The payload of a MedfriendThanks push message: the user it is about. */
public class MedfriendThanks extends Meta.Data {
    public String userId;
    /** The user the message points at. */
    public String preference;
}
