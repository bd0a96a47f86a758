/*
 * Bundles a Rating, a comment count and a list of comment entries into one serializable value with
 * Lombok accessors. Equality and hashing cover all three fields.
 */
package co.welvotro.common.model.comment;

import co.welvotro.common.model.library.Rating;
import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;
import java.util.List;

@Getter
@Setter
public class ReviewsPreview implements Serializable {

    private static final long serialVersionUID = 1L;

    private Rating rating;

    /**
     * Held apart from comments, so it can report a total larger than the number of entries
     * carried; nothing here ties it to comments.size().
     */
    private Long comment_count;

    private List<CommentEntry> comments;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ReviewsPreview that = (ReviewsPreview) o;

        if (rating != null ? !rating.equals(that.rating) : that.rating != null) return false;
        if (comment_count != null ? !comment_count.equals(that.comment_count) : that.comment_count != null)
            return false;
        // Compares the lists element by element in order, with two null lists counting as equal.
        return comments != null ? comments.equals(that.comments) : that.comments == null;
    }

    @Override
    public int hashCode() {
        int result = rating != null ? rating.hashCode() : 0;
        result = 31 * result + (comment_count != null ? comment_count.hashCode() : 0);
        result = 31 * result + (comments != null ? comments.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ReviewsPreview{" +
                "rating=" + rating +
                ", comment_count=" + comment_count +
                ", comments=" + comments +
                '}';
    }
}
