package co.welvotro.android.courses.view.comments;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import co.welvotro.android.comments.CommentEntry;
import co.welvotro.android.courses.model.CourseReviewsPageHeader;
import co.welvotro.android.courses.view.details.CourseReviewView;
import co.welvotro.android.ui.module.view.RatingBarVectorFix;
import co.welvotro.android.users.User;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.Glide;
import com.jakewharton.rxbinding2.view.RxView;

import kotlin.Metadata;
import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;

import unnamed.CommentTimeLocation;
import unnamed.CourseReviewsHeaderView;
import unnamed.GlideOptionsFactory;
import unnamed.HeaderUserCommentClickListener;
import unnamed.R2;
import unnamed.UserAvatarModel;

@Metadata(mv = {1, 1, 15}, d1 = "\0b\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010!\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0010 \n\u0002\u0018\u0002\n\u0002\b\u0006\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0010\u0002\n\0\n\u0002\u0010\b\n\u0002\b\u0006\n\u0002\u0018\u0002\n\u0002\b\u0005\u0018\u00002\b\u0012\u0004\u0012\u00020\u00020\u0001:\u0003./0B\r\u0012\u0006\u0010\u0003\u001a\u00020\u0004\u00a2\u0006\u0002\u0010\u0005J\b\u0010\"\u001a\u00020#H\u0002J\b\u0010$\u001a\u00020%H\u0016J\u0010\u0010&\u001a\u00020%2\u0006\u0010'\u001a\u00020%H\u0016J\u0018\u0010(\u001a\u00020#2\u0006\u0010)\u001a\u00020\u00022\u0006\u0010'\u001a\u00020%H\u0016J\u0018\u0010*\u001a\u00020\u00022\u0006\u0010+\u001a\u00020,2\u0006\u0010-\u001a\u00020%H\u0016R\u0014\u0010\u0006\u001a\b\u0012\u0004\u0012\u00020\b0\u0007X\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\u0003\u001a\u00020\u0004X\u0082\u0004\u00a2\u0006\u0002\n\0R$\u0010\u000b\u001a\u00020\n2\u0006\u0010\t\u001a\u00020\n@FX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\f\u0010\r\"\u0004\b\u000e\u0010\u000fR0\u0010\u0012\u001a\b\u0012\u0004\u0012\u00020\u00110\u00102\f\u0010\t\u001a\b\u0012\u0004\u0012\u00020\u00110\u0010@FX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0013\u0010\u0014\"\u0004\b\u0015\u0010\u0016R\u0017\u0010\u0017\u001a\b\u0012\u0004\u0012\u00020\u00110\u0018\u00a2\u0006\b\n\0\u001a\u0004\b\u0019\u0010\u001aR2\u0010\u001b\u001a&\u0012\f\u0012\n \u001d*\u0004\u0018\u00010\u00110\u0011 \u001d*\u0012\u0012\f\u0012\n \u001d*\u0004\u0018\u00010\u00110\u0011\u0018\u00010\u001c0\u001cX\u0082\u0004\u00a2\u0006\u0002\n\0R\u0017\u0010\u001e\u001a\b\u0012\u0004\u0012\u00020\u001f0\u0018\u00a2\u0006\b\n\0\u001a\u0004\b \u0010\u001aR2\u0010!\u001a&\u0012\f\u0012\n \u001d*\u0004\u0018\u00010\u001f0\u001f \u001d*\u0012\u0012\f\u0012\n \u001d*\u0004\u0018\u00010\u001f0\u001f\u0018\u00010\u001c0\u001cX\u0082\u0004\u00a2\u0006\u0002\n\0\u00a8\u00061", d2 = {
        "Lco/welvotro/android/courses/view/comments/CourseReviewsAdapter;",
        "Landroidx/recyclerview/widget/RecyclerView$Adapter;",
        "Landroidx/recyclerview/widget/RecyclerView$ViewHolder;",
        "context",
        "Landroid/content/Context;",
        "(Landroid/content/Context;)V",
        "adapterItems",
        "",
        "Lco/welvotro/android/courses/view/comments/CourseReviewsAdapter$AdapterItem;",
        "value",
        "Lco/welvotro/android/courses/model/CourseReviewsPageHeader;",
        "courseReviewsPageHeader",
        "getCourseReviewsPageHeader",
        "()Lco/welvotro/android/courses/model/CourseReviewsPageHeader;",
        "setCourseReviewsPageHeader",
        "(Lco/welvotro/android/courses/model/CourseReviewsPageHeader;)V",
        "",
        "Lco/welvotro/android/comments/CommentEntry;",
        "listOfReviews",
        "getListOfReviews",
        "()Ljava/util/List;",
        "setListOfReviews",
        "(Ljava/util/List;)V",
        "userCommentClicks",
        "Lio/reactivex/Observable;",
        "getUserCommentClicks",
        "()Lio/reactivex/Observable;",
        "userCommentClicksSubject",
        "Lio/reactivex/subjects/PublishSubject;",
        "kotlin.jvm.PlatformType",
        "userIconClicks",
        "Lco/welvotro/android/users/User;",
        "getUserIconClicks",
        "userIconClicksSubject",
        "buildAdapterItems",
        "",
        "getItemCount",
        "",
        "getItemViewType",
        "position",
        "onBindViewHolder",
        "holder",
        "onCreateViewHolder",
        "parent",
        "Landroid/view/ViewGroup;",
        "viewType",
        "AdapterItem",
        "ViewHolder",
        "ViewType",
        "ui-module_prodRelease"})
public final class CourseReviewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    CourseReviewsPageHeader courseReviewsPageHeader;
    List<CommentEntry> listOfReviews;
    final PublishSubject<CommentEntry> userCommentClicksSubject;
    final Observable<CommentEntry> userCommentClicks;
    final PublishSubject<User> userIconClicksSubject;
    final Observable<User> userIconClicks;
    private final List<AdapterItem> adapterItems;

    @Metadata(mv = {1, 1, 15}, d1 = "\0\f\n\u0002\u0018\u0002\n\u0002\u0010\u0010\n\u0002\b\u0004\b\u0082\u0001\u0018\u00002\b\u0012\u0004\u0012\u00020\u00000\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002j\u0002\b\u0003j\u0002\b\u0004\u00a8\u0006\u0005", d2 = {
            "Lco/welvotro/android/courses/view/comments/CourseReviewsAdapter$ViewType;",
            "",
            "(Ljava/lang/String;I)V",
            "Header",
            "Review",
            "ui-module_prodRelease"})
    public enum ViewType {
        Header,
        Review
    }

    @Metadata(mv = {1, 1, 15}, d1 = "\0\u001c\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0010\b\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\b2\u0018\u00002\u00020\u0001:\u0002\u0007\bB\u000f\b\u0002\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004R\u0011\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\b\n\0\u001a\u0004\b\u0005\u0010\u0006\u0082\u0001\u0002\t\n\u00a8\u0006\u000b", d2 = {
            "Lco/welvotro/android/courses/view/comments/CourseReviewsAdapter$AdapterItem;",
            "",
            "type",
            "",
            "(I)V",
            "getType",
            "()I",
            "Header",
            "Review",
            "Lco/welvotro/android/courses/view/comments/CourseReviewsAdapter$AdapterItem$Header;",
            "Lco/welvotro/android/courses/view/comments/CourseReviewsAdapter$AdapterItem$Review;",
            "ui-module_prodRelease"})
    abstract static class AdapterItem {
        final int type;

        private AdapterItem(int type) {
            this.type = type;
        }

        public AdapterItem(int type, byte marker) {
            this(type);
        }

        @Metadata(mv = {1, 1, 15}, d1 = "\0*\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0006\n\u0002\u0010\u000b\n\0\n\u0002\u0010\0\n\0\n\u0002\u0010\b\n\0\n\u0002\u0010\u000e\n\0\b\u0086\b\u0018\u00002\u00020\u0001B\r\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004J\t\u0010\u0007\u001a\u00020\u0003H\u00c6\u0003J\u0013\u0010\b\u001a\u00020\u00002\b\b\u0002\u0010\u0002\u001a\u00020\u0003H\u00c6\u0001J\u0013\u0010\t\u001a\u00020\n2\b\u0010\u000b\u001a\u0004\u0018\u00010\fH\u00d6\u0003J\t\u0010\r\u001a\u00020\u000eH\u00d6\u0001J\t\u0010\u000f\u001a\u00020\u0010H\u00d6\u0001R\u0011\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\b\n\0\u001a\u0004\b\u0005\u0010\u0006\u00a8\u0006\u0011", d2 = {
                "Lco/welvotro/android/courses/view/comments/CourseReviewsAdapter$AdapterItem$Header;",
                "Lco/welvotro/android/courses/view/comments/CourseReviewsAdapter$AdapterItem;",
                "courseReviewsPageHeader",
                "Lco/welvotro/android/courses/model/CourseReviewsPageHeader;",
                "(Lco/welvotro/android/courses/model/CourseReviewsPageHeader;)V",
                "getCourseReviewsPageHeader",
                "()Lco/welvotro/android/courses/model/CourseReviewsPageHeader;",
                "component1",
                "copy",
                "equals",
                "",
                "other",
                "",
                "hashCode",
                "",
                "toString",
                "",
                "ui-module_prodRelease"})
        public static final class Header extends AdapterItem {
            final CourseReviewsPageHeader courseReviewsPageHeader;

            public Header(CourseReviewsPageHeader courseReviewsPageHeader) {
                super(ViewType.Header.ordinal(), (byte) 0);
                Intrinsics.checkNotNullParameter(courseReviewsPageHeader, "courseReviewsPageHeader");
                this.courseReviewsPageHeader = courseReviewsPageHeader;
            }

            @Override
            public final boolean equals(Object obj) {
                if (this != obj) {
                    if (obj instanceof Header) {
                        Header header = (Header) obj;
                        if (Intrinsics.areEqual(this.courseReviewsPageHeader, header.courseReviewsPageHeader)) {
                            return true;
                        }
                    }
                    return false;
                }
                return true;
            }

            @Override
            public final int hashCode() {
                CourseReviewsPageHeader courseReviewsPageHeader = this.courseReviewsPageHeader;
                return courseReviewsPageHeader != null ? courseReviewsPageHeader.hashCode() : 0;
            }

            @Override
            public final String toString() {
                return "Header(courseReviewsPageHeader=" + this.courseReviewsPageHeader + ")";
            }
        }

        @Metadata(mv = {1, 1, 15}, d1 = "\0*\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0006\n\u0002\u0010\u000b\n\0\n\u0002\u0010\0\n\0\n\u0002\u0010\b\n\0\n\u0002\u0010\u000e\n\0\b\u0086\b\u0018\u00002\u00020\u0001B\r\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004J\t\u0010\u0007\u001a\u00020\u0003H\u00c6\u0003J\u0013\u0010\b\u001a\u00020\u00002\b\b\u0002\u0010\u0002\u001a\u00020\u0003H\u00c6\u0001J\u0013\u0010\t\u001a\u00020\n2\b\u0010\u000b\u001a\u0004\u0018\u00010\fH\u00d6\u0003J\t\u0010\r\u001a\u00020\u000eH\u00d6\u0001J\t\u0010\u000f\u001a\u00020\u0010H\u00d6\u0001R\u0011\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\b\n\0\u001a\u0004\b\u0005\u0010\u0006\u00a8\u0006\u0011", d2 = {
                "Lco/welvotro/android/courses/view/comments/CourseReviewsAdapter$AdapterItem$Review;",
                "Lco/welvotro/android/courses/view/comments/CourseReviewsAdapter$AdapterItem;",
                "commentEntry",
                "Lco/welvotro/android/comments/CommentEntry;",
                "(Lco/welvotro/android/comments/CommentEntry;)V",
                "getCommentEntry",
                "()Lco/welvotro/android/comments/CommentEntry;",
                "component1",
                "copy",
                "equals",
                "",
                "other",
                "",
                "hashCode",
                "",
                "toString",
                "",
                "ui-module_prodRelease"})
        public static final class Review extends AdapterItem {
            final CommentEntry commentEntry;

            public Review(CommentEntry commentEntry) {
                super(ViewType.Review.ordinal(), (byte) 0);
                Intrinsics.checkNotNullParameter(commentEntry, "commentEntry");
                this.commentEntry = commentEntry;
            }

            @Override
            public final boolean equals(Object obj) {
                if (this != obj) {
                    if (obj instanceof Review) {
                        Review review = (Review) obj;
                        if (Intrinsics.areEqual(this.commentEntry, review.commentEntry)) {
                            return true;
                        }
                    }
                    return false;
                }
                return true;
            }

            @Override
            public final int hashCode() {
                CommentEntry commentEntry = this.commentEntry;
                return commentEntry != null ? commentEntry.hashCode() : 0;
            }

            @Override
            public final String toString() {
                return "Review(commentEntry=" + this.commentEntry + ")";
            }
        }
    }

    @Metadata(mv = {1, 1, 15}, d1 = "\0\u0012\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0004\b2\u0018\u00002\u00020\u0001:\u0002\u0005\u0006B\u000f\b\u0002\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004\u00a8\u0006\u0007", d2 = {
            "Lco/welvotro/android/courses/view/comments/CourseReviewsAdapter$ViewHolder;",
            "Landroidx/recyclerview/widget/RecyclerView$ViewHolder;",
            "view",
            "Landroid/view/View;",
            "(Landroid/view/View;)V",
            "Header",
            "Review",
            "ui-module_prodRelease"})
    abstract static class ViewHolder extends RecyclerView.ViewHolder {
        protected ViewHolder() {
            super(null);
        }

        @Metadata(mv = {1, 1, 15}, d1 = "\0*\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0006\n\u0002\u0010\u000b\n\0\n\u0002\u0010\0\n\0\n\u0002\u0010\b\n\0\n\u0002\u0010\u000e\n\0\b\u0086\b\u0018\u00002\u00020\u0001B\r\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004J\t\u0010\u0007\u001a\u00020\u0003H\u00c6\u0003J\u0013\u0010\b\u001a\u00020\u00002\b\b\u0002\u0010\u0002\u001a\u00020\u0003H\u00c6\u0001J\u0013\u0010\t\u001a\u00020\n2\b\u0010\u000b\u001a\u0004\u0018\u00010\fH\u00d6\u0003J\t\u0010\r\u001a\u00020\u000eH\u00d6\u0001J\t\u0010\u000f\u001a\u00020\u0010H\u00d6\u0001R\u0011\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\b\n\0\u001a\u0004\b\u0005\u0010\u0006\u00a8\u0006\u0011", d2 = {
                "Lco/welvotro/android/courses/view/comments/CourseReviewsAdapter$ViewHolder$Header;",
                "Landroidx/recyclerview/widget/RecyclerView$ViewHolder;",
                "view",
                "Lco/welvotro/android/courses/view/comments/CourseReviewsHeaderView;",
                "(Lco/welvotro/android/courses/view/comments/CourseReviewsHeaderView;)V",
                "getView",
                "()Lco/welvotro/android/courses/view/comments/CourseReviewsHeaderView;",
                "component1",
                "copy",
                "equals",
                "",
                "other",
                "",
                "hashCode",
                "",
                "toString",
                "",
                "ui-module_prodRelease"})
        public static final class Header extends RecyclerView.ViewHolder {
            final CourseReviewsHeaderView view;

            public Header(CourseReviewsHeaderView courseReviewsHeaderView) {
                super(courseReviewsHeaderView);
                Intrinsics.checkNotNullParameter(courseReviewsHeaderView, "view");
                this.view = courseReviewsHeaderView;
            }

            @Override
            public final boolean equals(Object obj) {
                if (this != obj) {
                    if (obj instanceof Header) {
                        Header header = (Header) obj;
                        if (Intrinsics.areEqual(this.view, header.view)) {
                            return true;
                        }
                    }
                    return false;
                }
                return true;
            }

            @Override
            public final int hashCode() {
                CourseReviewsHeaderView courseReviewsHeaderView = this.view;
                return courseReviewsHeaderView != null ? courseReviewsHeaderView.hashCode() : 0;
            }

            @Override
            public final String toString() {
                return "Header(view=" + this.view + ")";
            }
        }

        @Metadata(mv = {1, 1, 15}, d1 = "\0*\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0006\n\u0002\u0010\u000b\n\0\n\u0002\u0010\0\n\0\n\u0002\u0010\b\n\0\n\u0002\u0010\u000e\n\0\b\u0086\b\u0018\u00002\u00020\u0001B\r\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004J\t\u0010\u0007\u001a\u00020\u0003H\u00c6\u0003J\u0013\u0010\b\u001a\u00020\u00002\b\b\u0002\u0010\u0002\u001a\u00020\u0003H\u00c6\u0001J\u0013\u0010\t\u001a\u00020\n2\b\u0010\u000b\u001a\u0004\u0018\u00010\fH\u00d6\u0003J\t\u0010\r\u001a\u00020\u000eH\u00d6\u0001J\t\u0010\u000f\u001a\u00020\u0010H\u00d6\u0001R\u0011\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\b\n\0\u001a\u0004\b\u0005\u0010\u0006\u00a8\u0006\u0011", d2 = {
                "Lco/welvotro/android/courses/view/comments/CourseReviewsAdapter$ViewHolder$Review;",
                "Landroidx/recyclerview/widget/RecyclerView$ViewHolder;",
                "view",
                "Lco/welvotro/android/courses/view/details/CourseReviewView;",
                "(Lco/welvotro/android/courses/view/details/CourseReviewView;)V",
                "getView",
                "()Lco/welvotro/android/courses/view/details/CourseReviewView;",
                "component1",
                "copy",
                "equals",
                "",
                "other",
                "",
                "hashCode",
                "",
                "toString",
                "",
                "ui-module_prodRelease"})
        public static final class Review extends RecyclerView.ViewHolder {
            final CourseReviewView view;

            public Review(CourseReviewView courseReviewView) {
                super(courseReviewView);
                Intrinsics.checkNotNullParameter(courseReviewView, "view");
                this.view = courseReviewView;
            }

            @Override
            public final boolean equals(Object obj) {
                if (this != obj) {
                    if (obj instanceof Review) {
                        Review review = (Review) obj;
                        if (Intrinsics.areEqual(this.view, review.view)) {
                            return true;
                        }
                    }
                    return false;
                }
                return true;
            }

            @Override
            public final int hashCode() {
                CourseReviewView courseReviewView = this.view;
                return courseReviewView != null ? courseReviewView.hashCode() : 0;
            }

            @Override
            public final String toString() {
                return "Review(view=" + this.view + ")";
            }
        }
    }

    public CourseReviewsAdapter(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        this.courseReviewsPageHeader = new CourseReviewsPageHeader(0L, null);
        this.listOfReviews = (List) EmptyList.INSTANCE;
        PublishSubject<CommentEntry> commentSubject = PublishSubject.create();
        this.userCommentClicksSubject = commentSubject;
        Observable<CommentEntry> hiddenCommentClicks = commentSubject.hide();
        Intrinsics.checkNotNullExpressionValue(hiddenCommentClicks, "userCommentClicksSubject.hide()");
        this.userCommentClicks = hiddenCommentClicks;
        PublishSubject<User> iconSubject = PublishSubject.create();
        this.userIconClicksSubject = iconSubject;
        Observable<User> hiddenIconClicks = iconSubject.hide();
        Intrinsics.checkNotNullExpressionValue(hiddenIconClicks, "userIconClicksSubject.hide()");
        this.userIconClicks = hiddenIconClicks;
        this.adapterItems = new ArrayList();
    }

    final void buildAdapterItems() {
        this.adapterItems.clear();
        this.adapterItems.add(new AdapterItem.Header(this.courseReviewsPageHeader));
        for (CommentEntry review : this.listOfReviews) {
            this.adapterItems.add(new AdapterItem.Review(review));
        }
        notifyDataSetChanged();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        switch (CourseReviewsAdapter.ViewType.values()[viewType]) {
            case Header:
                CourseReviewsHeaderView courseReviewsHeaderView = new CourseReviewsHeaderView(this.context);
                // Forward clicks on the header's own review to the adapter's subscribers (once a
                // view, as binding again would forward each click once more)
                courseReviewsHeaderView.getUserCommentClicks().subscribe(new Consumer() {
                    @Override
                    public final void accept(Object clicked) {
                        CommentEntry clickedEntry = (CommentEntry) clicked;
                        CourseReviewsAdapter.this.userCommentClicksSubject.onNext(clickedEntry);
                    }
                });
                return new ViewHolder.Header(courseReviewsHeaderView);
            case Review:
                CourseReviewView courseReviewView = new CourseReviewView(this.context);
                // Forward avatar clicks of a review to the adapter's subscribers (once a view)
                courseReviewView.getUserIconClicks().subscribe(new Consumer() {
                    @Override
                    public final void accept(Object clicked) {
                        User clickedUser = (User) clicked;
                        CourseReviewsAdapter.this.userIconClicksSubject.onNext(clickedUser);
                    }
                });
                return new ViewHolder.Review(courseReviewView);
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        RecyclerView.ViewHolder holder = viewHolder;
        Intrinsics.checkNotNullParameter(viewHolder, "holder");
        AdapterItem adapterItem = this.adapterItems.get(position);
        if (adapterItem instanceof AdapterItem.Header) {
            CourseReviewsHeaderView courseReviewsHeaderView = ((ViewHolder.Header) holder).view;
            CourseReviewsPageHeader pageHeader = ((AdapterItem.Header) adapterItem).courseReviewsPageHeader;
            Intrinsics.checkNotNullParameter(pageHeader, "courseCommentsPageHeader");
            int numReviews = (int) pageHeader.getNumReviews();
            if (numReviews > 0) {
                AppCompatTextView titleTextView = (AppCompatTextView) courseReviewsHeaderView._$_findCachedViewById(R2.id.courseReviewsHeaderViewTitleTextView);
                Intrinsics.checkNotNullExpressionValue(titleTextView, "courseReviewsHeaderViewTitleTextView");
                Context viewContext = courseReviewsHeaderView.getContext();
                Intrinsics.checkNotNullExpressionValue(viewContext, "context");
                Resources resources = viewContext.getResources();
                int pluralsId = R2.plurals.course_reviews;
                Object[] formatArgs = new Object[1];
                formatArgs[0] = courseReviewsHeaderView.countNumberFormat.format(Integer.valueOf(numReviews));
                titleTextView.setText(resources.getQuantityString(pluralsId, numReviews, formatArgs));
                AppCompatTextView shownTitleTextView = (AppCompatTextView) courseReviewsHeaderView._$_findCachedViewById(R2.id.courseReviewsHeaderViewTitleTextView);
                Intrinsics.checkNotNullExpressionValue(shownTitleTextView, "courseReviewsHeaderViewTitleTextView");
                shownTitleTextView.setVisibility(View.VISIBLE);
            } else {
                AppCompatTextView hiddenTitleTextView = (AppCompatTextView) courseReviewsHeaderView._$_findCachedViewById(R2.id.courseReviewsHeaderViewTitleTextView);
                Intrinsics.checkNotNullExpressionValue(hiddenTitleTextView, "courseReviewsHeaderViewTitleTextView");
                hiddenTitleTextView.setVisibility(View.INVISIBLE);
            }
            ConstraintLayout userCommentView = (ConstraintLayout) courseReviewsHeaderView._$_findCachedViewById(R2.id.courseReviewsHeaderUserCommentView);
            Intrinsics.checkNotNullExpressionValue(userCommentView, "courseReviewsHeaderUserCommentView");
            userCommentView.setVisibility(View.GONE);
            ((ConstraintLayout) courseReviewsHeaderView._$_findCachedViewById(R2.id.courseReviewsHeaderUserCommentView)).setOnClickListener(null);
            CommentEntry userCommentEntry = pageHeader.getUserCommentEntry();
            if (userCommentEntry != null) {
                Glide.with(courseReviewsHeaderView.getContext()).load(UserAvatarModel.from(userCommentEntry.getOwner())).placeholder(R2.drawable.it_ui_ic_user_avatar_loading_state).error(R2.drawable.it_ui_ic_user_avatar_loading_state).apply(GlideOptionsFactory.avatarOptions()).dontAnimate().into((AppCompatImageView) courseReviewsHeaderView._$_findCachedViewById(R2.id.courseReviewsHeaderUserReviewImageViewAvatar));
                AppCompatTextView nameTextView = (AppCompatTextView) courseReviewsHeaderView._$_findCachedViewById(R2.id.courseReviewsHeaderUserReviewTextViewName);
                Intrinsics.checkNotNullExpressionValue(nameTextView, "courseReviewsHeaderUserReviewTextViewName");
                nameTextView.setText(userCommentEntry.getOwner().getName());
                AppCompatTextView timeLocationTextView = (AppCompatTextView) courseReviewsHeaderView._$_findCachedViewById(R2.id.courseReviewsHeaderUserReviewTextViewTimeLocation);
                Intrinsics.checkNotNullExpressionValue(timeLocationTextView, "courseReviewsHeaderUserReviewTextViewTimeLocation");
                timeLocationTextView.setText(CommentTimeLocation.format(userCommentEntry));
                AppCompatTextView reviewTextView = (AppCompatTextView) courseReviewsHeaderView._$_findCachedViewById(R2.id.courseReviewsHeaderUserReviewTextViewReview);
                Intrinsics.checkNotNullExpressionValue(reviewTextView, "courseReviewsHeaderUserReviewTextViewReview");
                reviewTextView.setText(userCommentEntry.getMessage());
                RatingBarVectorFix ratingBar = (RatingBarVectorFix) courseReviewsHeaderView._$_findCachedViewById(R2.id.courseReviewsHeaderUserReviewRatingBar);
                Intrinsics.checkNotNullExpressionValue(ratingBar, "courseReviewsHeaderUserReviewRatingBar");
                Double rating = userCommentEntry.getRating();
                ratingBar.setRating(rating != null ? (float) rating.doubleValue() : 0.0f);
                ConstraintLayout shownUserCommentView = (ConstraintLayout) courseReviewsHeaderView._$_findCachedViewById(R2.id.courseReviewsHeaderUserCommentView);
                Intrinsics.checkNotNullExpressionValue(shownUserCommentView, "courseReviewsHeaderUserCommentView");
                shownUserCommentView.setVisibility(View.VISIBLE);
                ConstraintLayout clickableUserCommentView = (ConstraintLayout) courseReviewsHeaderView._$_findCachedViewById(R2.id.courseReviewsHeaderUserCommentView);
                Intrinsics.checkNotNullExpressionValue(clickableUserCommentView, "courseReviewsHeaderUserCommentView");
                RxView.clicks(clickableUserCommentView).subscribe(new HeaderUserCommentClickListener(userCommentEntry, courseReviewsHeaderView));
            }
        } else if (adapterItem instanceof AdapterItem.Review) {
            CourseReviewView courseReviewView = ((ViewHolder.Review) holder).view;
            courseReviewView.bind(((AdapterItem.Review) adapterItem).commentEntry);
        }
    }

    @Override
    public final int getItemViewType(int position) {
        return this.adapterItems.get(position).type;
    }

    @Override
    public final int getItemCount() {
        return this.adapterItems.size();
    }
}
