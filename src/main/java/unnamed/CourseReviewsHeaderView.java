/*
 * A FrameLayout that fills the width of a RecyclerView row and inflates its header layout into
 * itself. It also holds an integer formatter for counts and a click stream for the user's own
 * review, which outside code can only observe.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import co.welvotro.android.comments.CommentEntry;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.text.NumberFormat;

/** The head of a course's reviews list: the count of reviews and the user's own review. */
public class CourseReviewsHeaderView extends FrameLayout {

    /**
     * Formats with the locale's integer style, rounding away any fraction; in a US locale, 1234
     * becomes "1,234".
     */
    public final NumberFormat countNumberFormat = NumberFormat.getIntegerInstance();
    /**
     * Package-private, so only code in this package can emit; getUserCommentClicks hands out a
     * hidden view of it.
     */
    final PublishSubject<CommentEntry> userCommentClicksSubject = PublishSubject.create();

    public CourseReviewsHeaderView(Context context) {
        super(context);
        // RecyclerView.LayoutParams lets the header sit directly in a RecyclerView row, matching
        // the row's width.
        setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // attachToRoot is true, so the layout's views become children of this FrameLayout.
        LayoutInflater.from(context).inflate(R2.layout.it_ui_course_reviews_header_view, this, true);
    }

    /**
     * Looks the view up with findViewById on every call; nothing is cached here.
     */
    public View _$_findCachedViewById(int id) {
        return findViewById(id);
    }

    /** The user's own review, when clicked. */
    public Observable<CommentEntry> getUserCommentClicks() {
        return userCommentClicksSubject.hide();
    }
}
