/*
 * Kinds of media a CommentMedia entry can hold: audio or image.
 */
package co.welvotro.common.model.comment;

public enum CommentMediaType {
    AUDIO,
    IMAGE
}
