/*
 * Names three grounds for leaving comment entries out of query results.
 */
package co.welvotro.common.model.comment;

public enum ExcludeCommentEntriesQueryFilter {
    USERS_WITHOUT_PROFILE_PIC,
    LOWER_LEVELS,
    EMPTY_MESSAGE
}
