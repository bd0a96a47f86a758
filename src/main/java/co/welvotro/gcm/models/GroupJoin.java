package co.welvotro.gcm.models;

/** The payload of a GroupJoin push message: the user it is about. */
public class GroupJoin extends Meta.Data {
    public String userId;
    /** The user the message points at. */
    public String preference;
}
