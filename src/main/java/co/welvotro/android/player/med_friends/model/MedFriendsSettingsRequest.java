package co.welvotro.android.player.med_friends.model;

/** The meditating-friends settings to store. */
public class MedFriendsSettingsRequest {
}
