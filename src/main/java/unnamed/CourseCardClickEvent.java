package unnamed;

import android.view.View;

import co.welvotro.android.firebase.models.CourseSummary;

/** A tapped course card: the course, and the picture the course screen opens from. */
public class CourseCardClickEvent {
    public final CourseSummary courseSummary;
    public final View sharedImageView;

    public CourseCardClickEvent(CourseSummary courseSummary, View sharedImageView) {
        this.courseSummary = courseSummary;
        this.sharedImageView = sharedImageView;
    }
}
