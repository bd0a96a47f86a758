package co.welvotro.android.users;

/** Who uses the app: nobody yet, a guest account (paid or not), or a registered user. */
public enum UserState {
    NonRegisteredGuest, RegisteredGuest, RegisteredGuestSubscribed, RegisteredUser
}
