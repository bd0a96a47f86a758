package co.welvotro.android.player.med_friends.model;

/** The stored meditating-friends settings. */
public class MedFriendsSettingsResponse {
}
