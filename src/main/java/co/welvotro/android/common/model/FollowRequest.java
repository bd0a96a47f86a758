package co.welvotro.android.common.model;

/** Follows a teacher or an interest by its id. */
public class FollowRequest {

    private final String id;

    public FollowRequest(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
