package co.welvotro.android.common.view.navigationgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;

import co.welvotro.android.ui.module.view.InsightRecyclerView;

import io.reactivex.subjects.PublishSubject;

import java.util.HashMap;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import unnamed.DeviceUtils;
import kotlin.Metadata;
import unnamed.NavigationGridAdapter;
import unnamed.R2;

@Metadata(mv = {1, 1, 15}, d1 = "\0H\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\b\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0002\n\0\n\u0002\u0010 \n\0\u0018\u00002\u00020\u0001B\u000f\b\u0016\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004B\u0019\b\u0016\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\b\u0010\u0005\u001a\u0004\u0018\u00010\u0006\u00a2\u0006\u0002\u0010\u0007B!\b\u0016\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\b\u0010\u0005\u001a\u0004\u0018\u00010\u0006\u0012\u0006\u0010\b\u001a\u00020\t\u00a2\u0006\u0002\u0010\nJ\u0014\u0010\u0015\u001a\u00020\u00162\f\u0010\u0017\u001a\b\u0012\u0004\u0012\u00020\u000f0\u0018R\u000e\u0010\u000b\u001a\u00020\fX\u0082\u0004\u00a2\u0006\u0002\n\0R\u0017\u0010\r\u001a\b\u0012\u0004\u0012\u00020\u000f0\u000e\u00a2\u0006\b\n\0\u001a\u0004\b\u0010\u0010\u0011R2\u0010\u0012\u001a&\u0012\f\u0012\n \u0014*\u0004\u0018\u00010\u000f0\u000f \u0014*\u0012\u0012\f\u0012\n \u0014*\u0004\u0018\u00010\u000f0\u000f\u0018\u00010\u00130\u0013X\u0082\u0004\u00a2\u0006\u0002\n\0\u00a8\u0006\u0019", d2 = {"Lco/welvotro/android/common/view/navigationgrid/NavigationGridView;", "Landroidx/constraintlayout/widget/ConstraintLayout;", "context", "Landroid/content/Context;", "(Landroid/content/Context;)V", "attrs", "Landroid/util/AttributeSet;", "(Landroid/content/Context;Landroid/util/AttributeSet;)V", "defStyle", "", "(Landroid/content/Context;Landroid/util/AttributeSet;I)V", "navigationGridAdapter", "Lco/welvotro/android/common/view/navigationgrid/NavigationGridAdapter;", "navigationGridItemClicks", "Lio/reactivex/Observable;", "Lco/welvotro/android/common/view/navigationgrid/NavigationGridItem;", "getNavigationGridItemClicks", "()Lio/reactivex/Observable;", "navigationGridItemClicksSubject", "Lio/reactivex/subjects/PublishSubject;", "kotlin.jvm.PlatformType", "bind", "", "navigationGridItems", "", "ui-module_prodRelease"})
public final class NavigationGridView extends ConstraintLayout {
    private final PublishSubject<NavigationGridItem> navigationGridItemClicksSubject = PublishSubject.create();
    private final Observable<NavigationGridItem> navigationGridItemClicks;
    private final NavigationGridAdapter navigationGridAdapter;
    private HashMap viewCache;
    
    public final void bind(final List<? extends NavigationGridItem> navigationGridItems) {
        // An empty grid collapses to zero height
        if (navigationGridItems.isEmpty()) {
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            layoutParams.height = 0;
            setLayoutParams(layoutParams);
            return;
        }
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        setLayoutParams(layoutParams);
        navigationGridAdapter.navigationGridItems = navigationGridItems;
        navigationGridAdapter.notifyDataSetChanged();
    }
    
    public final Observable<NavigationGridItem> getNavigationGridItemClicks() {
        return navigationGridItemClicks;
    }
    
    public NavigationGridView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        navigationGridItemClicks = navigationGridItemClicksSubject.hide();
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        View.inflate(getContext(), R2.layout.it_ui_navigation_grid_view, this);
        NavigationGridAdapter adapter = new NavigationGridAdapter(getContext());
        adapter.itemClicks.subscribe(new Consumer<NavigationGridItem>() {
            @Override
            public final void accept(NavigationGridItem item) {
                navigationGridItemClicksSubject.onNext(item);
            }
        });
        navigationGridAdapter = adapter;
        // Tablets show five columns, other devices three
        if (DeviceUtils.isTablet(getContext())) {
            InsightRecyclerView recyclerView = (InsightRecyclerView) findCachedViewById(R2.id.navigationGridViewRecyclerView);
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5));
        } else {
            InsightRecyclerView recyclerView = (InsightRecyclerView) findCachedViewById(R2.id.navigationGridViewRecyclerView);
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        }
        InsightRecyclerView recyclerView = (InsightRecyclerView) findCachedViewById(R2.id.navigationGridViewRecyclerView);
        recyclerView.setAdapter(navigationGridAdapter);
        InsightRecyclerView nestedRecyclerView = (InsightRecyclerView) findCachedViewById(R2.id.navigationGridViewRecyclerView);
        nestedRecyclerView.setNestedScrollingEnabled(false);
    }
    
    public NavigationGridView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        navigationGridItemClicks = navigationGridItemClicksSubject.hide();
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        View.inflate(getContext(), R2.layout.it_ui_navigation_grid_view, this);
        NavigationGridAdapter adapter = new NavigationGridAdapter(getContext());
        adapter.itemClicks.subscribe(new Consumer<NavigationGridItem>() {
            @Override
            public final void accept(NavigationGridItem item) {
                navigationGridItemClicksSubject.onNext(item);
            }
        });
        navigationGridAdapter = adapter;
        // Tablets show five columns, other devices three
        if (DeviceUtils.isTablet(getContext())) {
            InsightRecyclerView recyclerView = (InsightRecyclerView) findCachedViewById(R2.id.navigationGridViewRecyclerView);
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5));
        } else {
            InsightRecyclerView recyclerView = (InsightRecyclerView) findCachedViewById(R2.id.navigationGridViewRecyclerView);
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        }
        InsightRecyclerView recyclerView = (InsightRecyclerView) findCachedViewById(R2.id.navigationGridViewRecyclerView);
        recyclerView.setAdapter(navigationGridAdapter);
        InsightRecyclerView nestedRecyclerView = (InsightRecyclerView) findCachedViewById(R2.id.navigationGridViewRecyclerView);
        nestedRecyclerView.setNestedScrollingEnabled(false);
    }
    
    public NavigationGridView(final Context context) {
        super(context);
        navigationGridItemClicks = navigationGridItemClicksSubject.hide();
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        View.inflate(getContext(), R2.layout.it_ui_navigation_grid_view, this);
        NavigationGridAdapter adapter = new NavigationGridAdapter(getContext());
        adapter.itemClicks.subscribe(new Consumer<NavigationGridItem>() {
            @Override
            public final void accept(NavigationGridItem item) {
                navigationGridItemClicksSubject.onNext(item);
            }
        });
        navigationGridAdapter = adapter;
        // Tablets show five columns, other devices three
        if (DeviceUtils.isTablet(getContext())) {
            InsightRecyclerView recyclerView = (InsightRecyclerView) findCachedViewById(R2.id.navigationGridViewRecyclerView);
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5));
        } else {
            InsightRecyclerView recyclerView = (InsightRecyclerView) findCachedViewById(R2.id.navigationGridViewRecyclerView);
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        }
        InsightRecyclerView recyclerView = (InsightRecyclerView) findCachedViewById(R2.id.navigationGridViewRecyclerView);
        recyclerView.setAdapter(navigationGridAdapter);
        InsightRecyclerView nestedRecyclerView = (InsightRecyclerView) findCachedViewById(R2.id.navigationGridViewRecyclerView);
        nestedRecyclerView.setNestedScrollingEnabled(false);
    }

    // Looks up a child view by id, caching the result
    private View findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
}
