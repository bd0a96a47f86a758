package unnamed

/** The friends (user ids) a target is shared to. */
class FriendsShareParams(val userIds: List<String>)
