/*
 * Builds the gratitude wall block: a full-width view with a donate button and a horizontal list of
 * donors. The constructor inflates the layout, forwards throttled donate clicks into a private
 * PublishSubject and publishes only its hidden Observable, so outside code can subscribe but not
 * emit. The click subscription is handed to autoDispose. The constructor then sets up the
 * RecyclerView with a horizontal layout manager, the adapter, disabled nested scrolling and
 * spacing between items.
 */
package co.welvotro.android.ui.module.publisher.view;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.welvotro.android.base.ConstraintLayoutWithLifecycle;

import io.reactivex.subjects.PublishSubject;

import java.util.HashMap;

import unnamed.ViewUtils;
import unnamed.ViewClickExtensions;
import unnamed.R2;
import unnamed.SpacingItemDecoration;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public final class PublisherGratitudeWallView extends ConstraintLayoutWithLifecycle {

    private HashMap viewCache;
    /**
     * Written only by the click consumer through the static accessor; readers get it through
     * buttonDonateClicks.
     */
    private final PublishSubject<Unit> buttonDonateClicksSubject;
    private final Observable<Unit> buttonDonateClicks;
    /**
     * Package-visible, so classes in the same package can reach the adapter directly.
     */
    final PublisherGratitudeWallAdapter publisherGratitudeWallAdapter;

    public final Observable<Unit> getButtonDonateClicks() {
        return this.buttonDonateClicks;
    }

    public PublisherGratitudeWallView(final Context context) {
        super(context);
        Intrinsics.checkParameterIsNotNull(context, "context");
        PublishSubject<Unit> subject = PublishSubject.create();
        Intrinsics.checkExpressionValueIsNotNull(subject, "PublishSubject.create<Unit>()");
        this.buttonDonateClicksSubject = subject;
        // hide() wraps the subject so the published Observable cannot be cast back to call onNext.
        Observable<Unit> clicks = this.buttonDonateClicksSubject.hide();
        Intrinsics.checkExpressionValueIsNotNull(clicks, "buttonDonateClicksSubject.hide()");
        this.buttonDonateClicks = clicks;
        this.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT));
        View.inflate(this.getContext(), R2.layout.publisher_gratitude_wall_view, this);
        AppCompatTextView donateButton = (AppCompatTextView) this.getCachedView(R2.id.donateButton);
        Intrinsics.checkExpressionValueIsNotNull(donateButton, "donateButton");
        // Button clicks pass through throttleClicks, and each one that gets through is forwarded
        // to the subject as the Unit it carries.
        Disposable clickSubscription = ViewClickExtensions.throttleClicks(donateButton).subscribe(new Consumer() {
            @Override
            public final void accept(Object o) {
                Unit it = (Unit) o;
                PublisherGratitudeWallView.getButtonDonateClicksSubject(PublisherGratitudeWallView.this).onNext(it);
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(clickSubscription, "donateButton.throttleCli…ject.onNext(it)\n        }");
        this.autoDispose(clickSubscription);
        this.publisherGratitudeWallAdapter = new PublisherGratitudeWallAdapter(context);
        // RecyclerView initialization
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
		RecyclerView recyclerView = (RecyclerView) this.getCachedView(R2.id.donerRecyclerView);
		Intrinsics.checkExpressionValueIsNotNull(recyclerView, "donerRecyclerView");
		recyclerView.setLayoutManager(linearLayoutManager);
		// Each lookup returns the same cached RecyclerView, so these repeated fetches all
		// configure one instance.
		recyclerView = (RecyclerView) this.getCachedView(R2.id.donerRecyclerView);
		Intrinsics.checkExpressionValueIsNotNull(recyclerView, "donerRecyclerView");
		recyclerView.setAdapter(publisherGratitudeWallAdapter);
		recyclerView = (RecyclerView) this.getCachedView(R2.id.donerRecyclerView);
		Intrinsics.checkExpressionValueIsNotNull(recyclerView, "donerRecyclerView");
		// With nested scrolling off, this list does not take part in nested scrolling with an
		// enclosing parent.
		recyclerView.setNestedScrollingEnabled(false);
		recyclerView = (RecyclerView) this.getCachedView(R2.id.donerRecyclerView);
        // The padding is read in pixels from a dimension resource and passed to
        // SpacingItemDecoration for the donor items.
        int imagePadding = ViewUtils.getDimensionPixelSize(this, R2.dimen.doner_image_padding);
		recyclerView.addItemDecoration(new SpacingItemDecoration(imagePadding));
    }

    // Gives the click consumer access to the private subject
    public static final PublishSubject getButtonDonateClicksSubject(PublisherGratitudeWallView view) {
        return view.buttonDonateClicksSubject;
    }

    // Looks up a child view by id once and caches it
    @Override
    public final View getCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        // The id is boxed to an Integer key; a null result is stored as well, so an id absent from
        // this layout is searched again on each call.
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

}
