package unnamed;

/** The arguments of a users list page's uri. */
public class DiscoverUsersUriArgs {
    public final String userId;

    public DiscoverUsersUriArgs(String userId) {
        this.userId = userId;
    }
}
