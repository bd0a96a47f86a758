package unnamed;

import co.welvotro.android.comments.CommentEntry;

import io.reactivex.functions.Consumer;

/** A click on the user's own review in the reviews header: the header emits that review. */
public class HeaderUserCommentClickListener implements Consumer<Object> {
    private final CommentEntry commentEntry;
    private final CourseReviewsHeaderView headerView;

    public HeaderUserCommentClickListener(CommentEntry commentEntry, CourseReviewsHeaderView headerView) {
        this.commentEntry = commentEntry;
        this.headerView = headerView;
    }

    @Override
    public void accept(Object click) {
        headerView.userCommentClicksSubject.onNext(commentEntry);
    }
}
