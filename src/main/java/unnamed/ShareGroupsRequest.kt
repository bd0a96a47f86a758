package unnamed

/** The groups (ids) a target is shared to. */
class ShareGroupsRequest(val groupIds: List<String>)
