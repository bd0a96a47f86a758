package co.welvotro.android.ui.module.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.subjects.PublishSubject;

import unnamed.DeviceUtils;
import unnamed.DimensionUtils;
import kotlin.Metadata;
import io.reactivex.Observable;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

@Metadata(mv = {1, 1, 15}, d1 = "\0>\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\b\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\u0010\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0006\n\u0002\u0010\u000b\n\u0002\b\b\u0018\0 \u001f2\u00020\u0001:\u0001\u001fB\u000f\b\u0016\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004B\u0019\b\u0016\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\b\u0010\u0005\u001a\u0004\u0018\u00010\u0006\u00a2\u0006\u0002\u0010\u0007B!\b\u0016\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\b\u0010\u0005\u001a\u0004\u0018\u00010\u0006\u0012\u0006\u0010\b\u001a\u00020\t\u00a2\u0006\u0002\u0010\nJ\u0010\u0010\u0016\u001a\u00020\t2\b\b\u0002\u0010\u0017\u001a\u00020\u0018J\u0006\u0010\u0019\u001a\u00020\tJ\u0010\u0010\u001a\u001a\u00020\r2\u0006\u0010\u001b\u001a\u00020\tH\u0016J\u0018\u0010\u001c\u001a\u00020\r2\u0006\u0010\u001d\u001a\u00020\t2\u0006\u0010\u001e\u001a\u00020\tH\u0016R\u0017\u0010\u000b\u001a\b\u0012\u0004\u0012\u00020\r0\f\u00a2\u0006\b\n\0\u001a\u0004\b\u000e\u0010\u000fR2\u0010\u0010\u001a&\u0012\f\u0012\n \u0012*\u0004\u0018\u00010\r0\r \u0012*\u0012\u0012\f\u0012\n \u0012*\u0004\u0018\u00010\r0\r\u0018\u00010\u00110\u0011X\u0082\u0004\u00a2\u0006\u0002\n\0R\u0017\u0010\u0013\u001a\b\u0012\u0004\u0012\u00020\t0\f\u00a2\u0006\b\n\0\u001a\u0004\b\u0014\u0010\u000fR2\u0010\u0015\u001a&\u0012\f\u0012\n \u0012*\u0004\u0018\u00010\t0\t \u0012*\u0012\u0012\f\u0012\n \u0012*\u0004\u0018\u00010\t0\t\u0018\u00010\u00110\u0011X\u0082\u0004\u00a2\u0006\u0002\n\0\u00a8\u0006 ", d2 = {"Lco/welvotro/android/ui/module/view/InsightRecyclerView;",
        "Landroidx/recyclerview/widget/RecyclerView;", "context", "Landroid/content/Context;",
        "(Landroid/content/Context;)V", "attrs", "Landroid/util/AttributeSet;",
        "(Landroid/content/Context;Landroid/util/AttributeSet;)V", "defStyle", "",
        "(Landroid/content/Context;Landroid/util/AttributeSet;I)V", "verticallyDrags", "Lio/reactivex/Observable;", "",
        "getVerticallyDrags", "()Lio/reactivex/Observable;", "verticallyDragsSubject",
        "Lio/reactivex/subjects/PublishSubject;", "kotlin.jvm.PlatformType", "verticallyScrolls",
        "getVerticallyScrolls", "verticallyScrollsSubject", "getSpanCount", "showListView", "",
        "getSpanCountForCourses", "onScrollStateChanged", "state", "onScrolled", "dx", "dy", "Companion",
        "ui-module_prodRelease"})
public final class InsightRecyclerView extends RecyclerView {

    public static final SpanConstants Companion = new SpanConstants((byte) 0);
    private final PublishSubject<Integer> verticallyScrollsSubject = PublishSubject.create();
    private final Observable<Integer> verticallyScrolls;
    private final PublishSubject<Unit> verticallyDragsSubject;
    private final Observable<Unit> verticallyDrags;

    public InsightRecyclerView(Context context) {
        super(context);
        Observable<Integer> scrolls = this.verticallyScrollsSubject.hide();
        Intrinsics.checkExpressionValueIsNotNull(scrolls, "verticallyScrollsSubject.hide()");
        this.verticallyScrolls = scrolls;
        this.verticallyDragsSubject = PublishSubject.create();
        Observable<Unit> drags = this.verticallyDragsSubject.hide();
        Intrinsics.checkExpressionValueIsNotNull(drags, "verticallyDragsSubject.hide()");
        this.verticallyDrags = drags;
    }

    public InsightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Observable<Integer> scrolls = this.verticallyScrollsSubject.hide();
        Intrinsics.checkExpressionValueIsNotNull(scrolls, "verticallyScrollsSubject.hide()");
        this.verticallyScrolls = scrolls;
        this.verticallyDragsSubject = PublishSubject.create();
        Observable<Unit> drags = this.verticallyDragsSubject.hide();
        Intrinsics.checkExpressionValueIsNotNull(drags, "verticallyDragsSubject.hide()");
        this.verticallyDrags = drags;
    }

    public InsightRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Observable<Integer> scrolls = this.verticallyScrollsSubject.hide();
        Intrinsics.checkExpressionValueIsNotNull(scrolls, "verticallyScrollsSubject.hide()");
        this.verticallyScrolls = scrolls;
        this.verticallyDragsSubject = PublishSubject.create();
        Observable<Unit> drags = this.verticallyDragsSubject.hide();
        Intrinsics.checkExpressionValueIsNotNull(drags, "verticallyDragsSubject.hide()");
        this.verticallyDrags = drags;
    }

    public final Observable<Integer> getVerticallyScrolls() {
        return this.verticallyScrolls;
    }

    public final Observable<Unit> getVerticallyDrags() {
        return this.verticallyDrags;
    }

    @Override
    public final void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == 1) {
            DimensionUtils.hideKeyboard(getContext());
            this.verticallyDragsSubject.onNext(Unit.INSTANCE);
        }
    }

    @Override
    public final void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        this.verticallyScrollsSubject.onNext(computeVerticalScrollOffset());
    }

    public static int getDefaultSpanCount(InsightRecyclerView view) {
        return view.getSpanCount(false);
    }

    public final int getSpanCount(boolean showListView) {
        if (showListView) {
            Context context = getContext();
            Intrinsics.checkExpressionValueIsNotNull(context, "context");
            if (!DeviceUtils.isTablet(context)) {
                return 1;
            }
        } else {
            Context context2 = getContext();
            Intrinsics.checkExpressionValueIsNotNull(context2, "context");
            if (DeviceUtils.isTablet(context2)) {
                return 4;
            }
        }
        return 2;
    }

    public final int getSpanCountForCourses() {
        Context context = getContext();
        Intrinsics.checkExpressionValueIsNotNull(context, "context");
        return DeviceUtils.isTablet(context) ? 2 : 1;
    }

    @Metadata(mv = {1, 1, 15}, d1 = "\0\u0014\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\b\n\u0002\b\u0005\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0005\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0006\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0007\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\b\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0\u00a8\u0006\t", d2 = {"Lco/welvotro/android/ui/module/view/InsightRecyclerView$Companion;",
            "", "()V", "MOBILE_GRID_ITEM_SPAN", "", "MOBILE_LIST_ITEM_SPAN", "TABLET_GRID_ITEM_SPAN",
            "TABLET_LIST_ITEM_SPAN", "TABLET_PORTRAIT_ITEM_SPAN", "ui-module_prodRelease"})
    public static final class SpanConstants {
        private SpanConstants() {
        }

        public SpanConstants(byte marker) {
            this();
        }
    }
}
