/*
 * Describes one media attachment on a comment: its kind, file name, content type, size and URL.
 * Each field is nullable and set through Lombok accessors, and equality and hashing use all five.
 */
package co.welvotro.common.model.comment;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;

public class CommentMedia implements Serializable {

    private static final long serialVersionUID = 3461765628841260199L;

    @Getter
    @Setter
    private CommentMediaType type;

    @Getter
    @Setter
    private String file_name;

    @Getter
    @Setter
    private String content_type;

    /**
     * An Integer rather than a primitive, so an unknown size stays null instead of defaulting to
     * 0; the largest size it can hold is Integer.MAX_VALUE.
     */
    @Getter
    @Setter
    private Integer file_size;

    @Getter
    @Setter
    private String url;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CommentMedia that = (CommentMedia) o;

        // type is an enum, so == compares it exactly, including the case where both are null.
        if (type != that.type) return false;
        if (file_name != null ? !file_name.equals(that.file_name) : that.file_name != null) return false;
        if (content_type != null ? !content_type.equals(that.content_type) : that.content_type != null)
            return false;
        if (file_size != null ? !file_size.equals(that.file_size) : that.file_size != null) return false;
        return url != null ? url.equals(that.url) : that.url == null;
    }

    @Override
    public int hashCode() {
        // The enum part uses identity hashing, so hash values can change between JVM runs even
        // when the field contents are equal.
        int result = type != null ? type.hashCode() : 0;
        result = 31 * result + (file_name != null ? file_name.hashCode() : 0);
        result = 31 * result + (content_type != null ? content_type.hashCode() : 0);
        result = 31 * result + (file_size != null ? file_size.hashCode() : 0);
        result = 31 * result + (url != null ? url.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "CommentMedia{" +
                "type=" + type +
                ", file_name='" + file_name + '\'' +
                ", content_type='" + content_type + '\'' +
                ", file_size=" + file_size +
                ", url='" + url + '\'' +
                '}';
    }
}
