package co.welvotro.gcm.models;

/** The kind of a push message's meta; each kind with a payload names the class its data is read as. */
public enum MetaType {
    COMMENT_LIKE(CommentLike.class), NEW_MILESTONE(null), NEW_MESSAGE(null), FRIEND_ACCEPTED(FriendAccepted.class),
    FRIEND_REQUEST(null), POST_LIKE(PostLike.class), POST_REPLY(PostReply.class), TAGLINE_LIKE(TaglineLiked.class),
    DAILY_REMINDER(null), GROUP_JOIN(GroupJoin.class), GROUP_INVITE_ACCEPTED(GroupInviteAccepted.class),
    MEDFRIEND_THANKS(MedfriendThanks.class), CONTENT_DEEPLINK(ContentDeeplink.class);

    public final Class<? extends Meta.Data> dataClass;

    MetaType(Class<? extends Meta.Data> dataClass) {
        this.dataClass = dataClass;
    }

    /** The type of this name, or null for none. */
    public static MetaType parse(String name) {
        if (name == null) return null;
        for (MetaType type : values()) {
            if (type.name().equalsIgnoreCase(name)) return type;
        }
        return null;
    }
}
