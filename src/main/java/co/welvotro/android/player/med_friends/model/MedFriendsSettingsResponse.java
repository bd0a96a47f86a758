/*
 * Read-only flags with no setters; reflection, such as a JSON converter, fills the fields, which
 * otherwise stay false.
 */
package co.welvotro.android.player.med_friends.model;

/** The stored meditating-friends settings. */
public class MedFriendsSettingsResponse {
    private boolean messagingDisabled;
    private boolean entireFeatureDisabled;

    public boolean getMessagingDisabled() {
        return messagingDisabled;
    }

    public boolean getEntireFeatureDisabled() {
        return entireFeatureDisabled;
    }
}
