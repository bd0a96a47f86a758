/*
 * Holds the comment entry for one review-detail section, as a loadable data model that a screen
 * can fill in when it builds the section or later through the setter.
 */
package co.welvotro.android.ui.module.review_details.model;

import co.welvotro.android.ui.module.view.LoadableDataModel;
import co.welvotro.common.model.comment.CommentEntry;

public class LibraryReviewDetailSection extends LoadableDataModel {
    private CommentEntry commentEntry;

    /**
     * The no-argument constructor leaves commentEntry null until setCommentEntry is called, so
     * readers must handle a missing entry.
     */
    public LibraryReviewDetailSection() {
    }

    public LibraryReviewDetailSection(CommentEntry commentEntry) {
        this.commentEntry = commentEntry;
    }

    public CommentEntry getCommentEntry() {
        return commentEntry;
    }

    public void setCommentEntry(CommentEntry commentEntry) {
        this.commentEntry = commentEntry;
    }

    @Override
    public String toString() {
        return "LibrarySelectedReviewsSection{" +
                "commentEntry=" + commentEntry +
                '}';
    }
}
