/*
 * Shows a publisher's courses as cards and funnels card taps into one stream. setItems copies the
 * given courses and redraws every card. Each card view is wired to the adapter's subject once,
 * when it is created. One subscription to courseCardClicks therefore hears every card, however
 * often cards are recycled and rebound.
 */
package co.welvotro.android.ui.module.publisher.view;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import co.welvotro.android.firebase.models.CourseSummary;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;

import unnamed.CourseCardClickEvent;

/** A publisher's courses, one PublisherMyCourseCardView each; a tapped card comes out on courseCardClicks. */
public class PublisherMyCourseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    /**
     * Copied in setItems, so the caller's list can change without affecting what is shown until
     * the next call.
     */
    private final List<CourseSummary> courses = new ArrayList<>();
    private final PublishSubject<CourseCardClickEvent> courseCardClicksSubject = PublishSubject.create();
    public final Observable<CourseCardClickEvent> courseCardClicks = courseCardClicksSubject.hide();

    public PublisherMyCourseAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<CourseSummary> items) {
        courses.clear();
        courses.addAll(items);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        PublisherMyCourseCardView view = new PublisherMyCourseCardView(context);
        // Subscribed once per view at creation. Binding only changes which course a card shows, so
        // each tap yields exactly one event.
        view.getCourseCardClicks().subscribe(courseCardClicksSubject::onNext);
        return new RecyclerView.ViewHolder(view) { };
    }

    /**
     * Casts to the card view made in onCreateViewHolder, and the position indexes the copied
     * course list.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((PublisherMyCourseCardView) holder.itemView).bind(courses.get(position));
    }

    @Override
    public int getItemCount() {
        return courses.size();
    }
}
