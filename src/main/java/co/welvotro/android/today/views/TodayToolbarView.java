/*
 * Builds the Today screen toolbar. It inflates its layout, sets the background colour, tints the
 * title image, and exposes throttled click streams for the groups and add-friend buttons. Both
 * constructors run the same steps in the same order, and each click stream is created once there.
 * This view never subscribes to those streams itself, so callers subscribe and dispose them.
 */
package co.welvotro.android.today.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.HashMap;

import androidx.core.content.ContextCompat;
import io.reactivex.Observable;
import unnamed.R;
import kotlin.Unit;
import unnamed.ViewClickExtensions;
import unnamed.ViewUtils;

public final class TodayToolbarView extends ConstraintLayout {

    /**
     * Created lazily by getCachedView, so it is still null when the constructor's first lookup
     * runs.
     */
    private HashMap viewCache;

    /**
     * The same instance is returned on every call, so every subscriber shares one throttled
     * source.
     */
    private final Observable<Unit> groupsClicks;

    private final Observable<Unit> addFriendClicks;

    public TodayToolbarView(Context context) {
        super(context);
        inflate(getContext(), R.layout.layout_today_toolbar, this);
        // Plain ViewGroup params: full width, with height wrapping the content.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.toolbar_background_color));
        // Although named like a text view, this is an image view whose tint is set to the toolbar
        // title colour.
        AppCompatImageView textViewAppTitle = (AppCompatImageView) getCachedView(R.id.image_view_insight_timer);
        ViewUtils.setTint(textViewAppTitle, R.color.toolbar_title_color);
        AppCompatImageView todayToolbarGroupsButton = (AppCompatImageView) getCachedView(R.id.todayToolbarGroupsButton);
        this.groupsClicks = ViewClickExtensions.throttleClicks(todayToolbarGroupsButton);
        AppCompatImageView todayToolbarAddFriendButton = (AppCompatImageView) getCachedView(R.id.todayToolbarAddFriendButton);
        this.addFriendClicks = ViewClickExtensions.throttleClicks(todayToolbarAddFriendButton);
    }

    /**
     * The constructor used when inflating from XML. It repeats the steps above exactly, so a
     * change to one constructor must be copied to the other.
     */
    public TodayToolbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.layout_today_toolbar, this);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.toolbar_background_color));
        AppCompatImageView textViewAppTitle = (AppCompatImageView) getCachedView(R.id.image_view_insight_timer);
        ViewUtils.setTint(textViewAppTitle, R.color.toolbar_title_color);
        AppCompatImageView todayToolbarGroupsButton = (AppCompatImageView) getCachedView(R.id.todayToolbarGroupsButton);
        this.groupsClicks = ViewClickExtensions.throttleClicks(todayToolbarGroupsButton);
        AppCompatImageView todayToolbarAddFriendButton = (AppCompatImageView) getCachedView(R.id.todayToolbarAddFriendButton);
        this.addFriendClicks = ViewClickExtensions.throttleClicks(todayToolbarAddFriendButton);
    }

    public final Observable<Unit> getGroupsClicks() {
        return this.groupsClicks;
    }

    public final Observable<Unit> getAddFriendClicks() {
        return this.addFriendClicks;
    }

    /**
     * Looks up a child view once and caches it by id.
     */
    private View getCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        // An id that is not found stores null, and get returns null again, so that id is looked up
        // anew on each call.
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }
}
