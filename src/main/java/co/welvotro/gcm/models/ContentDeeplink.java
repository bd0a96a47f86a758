package co.welvotro.gcm.models;

/** The payload of a content push message: the in-app link it opens. */
public class ContentDeeplink extends Meta.Data {
    public String deeplink;
}
