/*
 * Two immutable flags set in the constructor; with no getters, the private fields are read only
 * through reflection, such as by a JSON converter.
 */
package co.welvotro.android.player.med_friends.model;

/** The meditating-friends settings to store. */
public class MedFriendsSettingsRequest {
    private final boolean messagingDisabled;
    private final boolean entireFeatureDisabled;

    public MedFriendsSettingsRequest(boolean messagingDisabled, boolean entireFeatureDisabled) {
        this.messagingDisabled = messagingDisabled;
        this.entireFeatureDisabled = entireFeatureDisabled;
    }
}
