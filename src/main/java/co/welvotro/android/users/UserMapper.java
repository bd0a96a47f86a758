package co.welvotro.android.users;

/** Maps the server's user to the app's. */
public class UserMapper {

    public User map(co.welvotro.common.model.user.User user) {
        return new User(user.getId(), user.getPrefId(), user.getName(), user.getLocation());
    }
}
