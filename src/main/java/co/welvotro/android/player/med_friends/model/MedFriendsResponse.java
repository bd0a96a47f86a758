package co.welvotro.android.player.med_friends.model;

/** The friends who meditated with the user. */
public class MedFriendsResponse {
}
