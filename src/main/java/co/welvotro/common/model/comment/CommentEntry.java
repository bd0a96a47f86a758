/*
 * Declares an empty class that holds no fields and no methods.
 */
package co.welvotro.common.model.comment;

public class CommentEntry {
}
