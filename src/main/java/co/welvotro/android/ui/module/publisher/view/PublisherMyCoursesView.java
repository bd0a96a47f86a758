/*
 * Lists a publisher's courses in a RecyclerView backed by a PublisherMyCourseAdapter. The
 * constructor creates the adapter and re-emits the adapter's card clicks through this view's own
 * hidden subject. It then inflates the layout and wires the list with a snap helper, a peeking
 * linear layout manager and spacing. bind only passes the course list on to the adapter.
 */
package co.welvotro.android.ui.module.publisher.view;

import android.content.Context;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import co.welvotro.android.base.ConstraintLayoutWithLifecycle;
import co.welvotro.android.firebase.models.CourseSummary;
import co.welvotro.android.ui.module.view.InsightPeekingLinearLayoutManager;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;

import java.util.HashMap;
import java.util.List;

import unnamed.CourseCardClickEvent;
import unnamed.R;
import unnamed.RecyclerSnapHelper;
import unnamed.SpacingItemDecoration;
import unnamed.ViewUtils;

public final class PublisherMyCoursesView extends ConstraintLayoutWithLifecycle {
    private HashMap _$_findViewCache;
    private final PublishSubject<CourseCardClickEvent> courseCardClicksSubject;
    private final Observable<CourseCardClickEvent> courseCardClicks;
    /**
     * Package-visible and final; the same adapter instance serves the list for the whole life of
     * the view.
     */
    final PublisherMyCourseAdapter publisherMyCourseAdapter;

    public PublisherMyCoursesView(Context context) {
        super(context);
        PublishSubject<CourseCardClickEvent> create = PublishSubject.create();
        this.courseCardClicksSubject = create;
        PublishSubject<CourseCardClickEvent> publishSubject = this.courseCardClicksSubject;
        Observable<CourseCardClickEvent> hide = publishSubject.hide();
        this.courseCardClicks = hide;
        // The adapter is built and stored before inflateUi runs, because inflateUi reads the field
        // to attach it; reversing the order would set a null adapter.
        PublisherMyCourseAdapter publisherMyCourseAdapter2 = new PublisherMyCourseAdapter(context);
        // Forwards the adapter's card clicks to this view's subscribers
        Disposable subscribe = publisherMyCourseAdapter2.courseCardClicks.subscribe(new Consumer<CourseCardClickEvent>() {
            @Override
            public final void accept(CourseCardClickEvent event) {
                getCourseCardClicksSubject(PublisherMyCoursesView.this).onNext(event);
            }
        });
        // Subscribed once here in the constructor, not on every bind, so the forwarding lasts as
        // long as the view's lifecycle disposal allows.
        autoDispose(subscribe);
        this.publisherMyCourseAdapter = publisherMyCourseAdapter2;
        setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT));
        inflateUi();
    }

    public final Observable<CourseCardClickEvent> getCourseCardClicks() {
        return this.courseCardClicks;
    }

    /** The publisher's courses, a card each: a teacher's page lists them. */
    public final void bind(List<CourseSummary> courses) {
        // The list goes straight to the adapter; how it refreshes the cards is up to setItems.
        publisherMyCourseAdapter.setItems(courses);
    }

    private final void inflateUi() {
        // The layout must be inflated first so the RecyclerView exists for the lookups that
        // follow.
        View.inflate(getContext(), R.layout.publisher_my_courses_view, this);
        RecyclerSnapHelper snapHelper = new RecyclerSnapHelper();
        getContext();
        InsightPeekingLinearLayoutManager insightPeekingLinearLayoutManager = new InsightPeekingLinearLayoutManager(getContext());
        snapHelper.attachToRecyclerView((RecyclerView) _$_findCachedViewById(R.id.myCoursePublisherRecyclerView));
        RecyclerView recyclerView = (RecyclerView) _$_findCachedViewById(R.id.myCoursePublisherRecyclerView);
        recyclerView.setLayoutManager(insightPeekingLinearLayoutManager);
        recyclerView.setAdapter(this.publisherMyCourseAdapter);
        // With nested scrolling off, the list stops dispatching nested scroll events to an
        // enclosing scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);
        ((RecyclerView) _$_findCachedViewById(R.id.myCoursePublisherRecyclerView)).addItemDecoration(new SpacingItemDecoration(ViewUtils.getDimensionSize(this, R.dimen.it_ui_dimen_15dp)));
    }

    // Looks each view up by id once and caches it
    @Override
    public final View _$_findCachedViewById(int i) {
        // Map created on first lookup; ids that resolve to null are searched again on later calls.
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this._$_findViewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    /**
     * Static accessor that lets the anonymous forwarding consumer reach the private subject.
     */
    public static final PublishSubject getCourseCardClicksSubject(PublisherMyCoursesView publisherMyCoursesView) {
        return publisherMyCoursesView.courseCardClicksSubject;
    }
}
