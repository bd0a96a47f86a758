/*
 * Shows one parent comment as a header row above a list of its replies in a RecyclerView, and
 * turns taps inside those rows into public RxJava streams. The adapter keeps the parent entry, its
 * audio player state, a brand color and the reply list in public fields, and reads them only when
 * a row is bound. onCreateViewHolder picks the header or reply view from the row's view type.
 * onBindViewHolder fills that view and subscribes to the view's own click streams. Reply taps are
 * pushed into private PublishSubjects that back the public Observables, while header taps go to
 * observer objects given the entry, the adapter and the holder.
 */
package co.welvotro.android.courses.view.classroom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import co.welvotro.android.comments.CommentEntry;
import co.welvotro.android.courses.AudioReply;
import co.welvotro.android.courses.model.CommentEntryPlayerState;
import co.welvotro.android.courses.model.CommentEntryWithExtendedInfo;
import co.welvotro.android.users.User;

import com.github.lzyzsd.circleprogress.DonutProgress;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.PublishSubject;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.EmptyList;

import unnamed.HtmlFormatter;
import unnamed.ViewUtils;
import unnamed.RxExtensions;
import unnamed.R;
import unnamed.DimensionUtils;
import unnamed.LoggedInUserRepository;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import kotlin.jvm.internal.Intrinsics;
import unnamed.ClassroomRepliesHeaderView;
import unnamed.ClassroomRepliesHeaderView.HeaderAudioBackgroundClick;
import unnamed.ClassroomRepliesHeaderView.HeaderPlayerStateClick;
import unnamed.ClassroomRepliesHeaderView.HeaderUserImageClick;
import unnamed.ClassroomRepliesHeaderView.HeaderLikeClick;
import unnamed.ClassroomRepliesHeaderView.HeaderMoreActionsClick;
import unnamed.ClassroomReplyView;
import unnamed.ClassroomReplyView.ReplyUserImageClick;
import unnamed.ClassroomReplyView.ReplyLikeClick;
import unnamed.ClassroomReplyView.ReplyMoreActionsClick;
import unnamed.CommentTimeLocation;
import unnamed.UserImageUtils;
import unnamed.PlayerState;

/**
 * Row layout: position 0 is always the header, and position n from 1 up shows reply n - 1 of
 * listOfCommentEntryWithExtendedInfo.
 */
public final class ClassroomRepliesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Sources behind the six public click streams, with one subject per stream; reply binds push
     * into them with onNext, and only their hidden, wrapped Observables are public.
     */
    final PublishSubject<CommentEntryWithExtendedInfo> deleteCommentClicksSubject;
    final PublishSubject<CommentEntryWithExtendedInfo> flagUnFlagCommentClicksSubject;
    final PublishSubject<CommentEntryWithExtendedInfo> likeIconClicksSubject;
    final PublishSubject<Unit> playerClicksSubject;
    final PublishSubject<CommentEntryWithExtendedInfo> reportUserClicksSubject;
    final PublishSubject<User> userIconClicksSubject;
    /**
     * Starts as a new CommentEntryPlayerState and is read only by the header bind, for the
     * remaining time, the Playing check and the progress; assigning it does not redraw a bound
     * header until the RecyclerView is told to rebind.
     */
    public CommentEntryPlayerState commentEntryPlayerState;
    /**
     * Parent entry for the header row; it stays null until assigned, and while it is null the
     * header row is still counted but its bind changes nothing.
     */
    public CommentEntryWithExtendedInfo commentEntryWithExtendedInfo;
    public final Observable<CommentEntryWithExtendedInfo> deleteCommentClicks;
    private final Context context;
    public final Observable<CommentEntryWithExtendedInfo> flagUnFlagCommentClicks;
    public final Observable<CommentEntryWithExtendedInfo> likeIconClicks;
    private final LoggedInUserRepository loggedInUserRepository;
    /**
     * Starts as Kotlin's empty list; getItemCount and the reply bind both read this field, so
     * replacing it needs a notify call before rows reflect it.
     */
    public List<CommentEntryWithExtendedInfo> listOfCommentEntryWithExtendedInfo;
    public final Observable<Unit> playerClicks;
    public final Observable<CommentEntryWithExtendedInfo> reportUserClicks;
    public final Observable<User> userIconClicks;
    /**
     * Holds a resolved color int, as ContextCompat.getColor returns, used for the header
     * background, both tinted play and pause drawables and the progress stroke at each header
     * bind.
     */
    public int brandHexColor;

    /**
     * The ordinals double as RecyclerView view-type ints, HEADER 0 and ENTRIES 1; getItemViewType
     * returns them and onCreateViewHolder indexes values() with them, so both sides agree as long
     * as they use this enum.
     */
    public enum ViewType {
        HEADER,
        ENTRIES
    }

    static final class ViewHolderClassroomReplyHeader extends RecyclerView.ViewHolder {
        final ClassroomRepliesHeaderView view;
        /** The relays of the entry bound last; a new bind ends them, so a tap comes out once. */
        final CompositeDisposable relays = new CompositeDisposable();

        /**
         * Keeps the typed header view so binds can reach its cached children and click streams
         * without casting itemView.
         */
        public ViewHolderClassroomReplyHeader(ClassroomRepliesHeaderView classroomRepliesHeaderView) {
            super(classroomRepliesHeaderView);
            this.view = classroomRepliesHeaderView;
        }
    }

    static final class ViewHolderClassroomReply extends RecyclerView.ViewHolder {
        final ClassroomReplyView view;
        final CompositeDisposable relays = new CompositeDisposable();

        /**
         * Keeps the typed reply view; its relays composite follows the same per-bind rule as the
         * header holder's.
         */
        public ViewHolderClassroomReply(ClassroomReplyView classroomReplyView) {
            super(classroomReplyView);
            this.view = classroomReplyView;
        }
    }

    /**
     * Every click stream is built the same way: create a PublishSubject, call hide() so callers
     * get a plain Observable that cannot be cast back to the subject and fed, then pass it through
     * RxExtensions.wrap. All six subjects exist before any bind, which the reply relays need since
     * they call onNext on them.
     */
    public ClassroomRepliesAdapter(Context context, LoggedInUserRepository loggedInUserRepository) {
        super();
        this.context = context;
        this.loggedInUserRepository = loggedInUserRepository;
        this.commentEntryPlayerState = new CommentEntryPlayerState();
        // Default color taken from a resource once; assigning brandHexColor later replaces it for
        // binds after that.
        this.brandHexColor = ContextCompat.getColor(this.context, R.color.it_ui_app_primary_blue);
        this.listOfCommentEntryWithExtendedInfo = (List) EmptyList.INSTANCE;
        PublishSubject playerSubject = PublishSubject.create();
        this.playerClicksSubject = playerSubject;
        Observable playerClicksSource = this.playerClicksSubject.hide();
        this.playerClicks = RxExtensions.wrap(playerClicksSource);
        PublishSubject subject = PublishSubject.create();
        this.userIconClicksSubject = subject;
        Observable userIconClicksSource = this.userIconClicksSubject.hide();
        this.userIconClicks = RxExtensions.wrap(userIconClicksSource);
        subject = PublishSubject.create();
        this.likeIconClicksSubject = subject;
        Observable likeIconClicksSource = this.likeIconClicksSubject.hide();
        this.likeIconClicks = RxExtensions.wrap(likeIconClicksSource);
        subject = PublishSubject.create();
        this.flagUnFlagCommentClicksSubject = subject;
        Observable flagUnFlagCommentClicksSource = this.flagUnFlagCommentClicksSubject.hide();
        this.flagUnFlagCommentClicks = RxExtensions.wrap(flagUnFlagCommentClicksSource);
        subject = PublishSubject.create();
        this.reportUserClicksSubject = subject;
        Observable reportUserClicksSource = this.reportUserClicksSubject.hide();
        this.reportUserClicks = RxExtensions.wrap(reportUserClicksSource);
        subject = PublishSubject.create();
        this.deleteCommentClicksSubject = subject;
        Observable deleteCommentClicksSource = this.deleteCommentClicksSubject.hide();
        this.deleteCommentClicks = RxExtensions.wrap(deleteCommentClicksSource);
    }

    /**
     * viewType is the ordinal from getItemViewType: 0 builds a header view, 1 falls to the default
     * and builds a reply view, and any value above 1 makes values()[viewType] throw
     * ArrayIndexOutOfBoundsException. Both views get the adapter's context and repository, not the
     * parent's context.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (ViewType.values()[viewType]) {
            case HEADER:
                return new ViewHolderClassroomReplyHeader(new ClassroomRepliesHeaderView(this.context, this.loggedInUserRepository));
            default:
                return new ViewHolderClassroomReply(new ClassroomReplyView(this.context, this.loggedInUserRepository));
        }
    }

    /**
     * Branches on the holder's class rather than the position. Because holders are recycled, each
     * visibility, icon and progress value is set on every path, so nothing left from a previous
     * entry shows through.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CommentEntryWithExtendedInfo commentEntryWithExtendedInfo;
        if (holder instanceof ViewHolderClassroomReplyHeader) {
            commentEntryWithExtendedInfo = this.commentEntryWithExtendedInfo;
            // With no parent entry, the header view is not touched at all and keeps whatever it
            // showed before.
            if (commentEntryWithExtendedInfo != null) {
                ClassroomRepliesHeaderView classroomRepliesHeaderView = ((ViewHolderClassroomReplyHeader) holder).view;
                CommentEntryPlayerState commentEntryPlayerState = this.commentEntryPlayerState;
                int brandColor = this.brandHexColor;
                // Both drawables are fetched and tinted again on each bind, then used here for the
                // player-state icon and handed to both audio click handlers below.
                Drawable playDrawable = DimensionUtils.tint(ContextCompat.getDrawable(classroomRepliesHeaderView.getContext(), R.drawable.it_ui_ic_play_course), brandColor);
                Drawable pauseDrawable = DimensionUtils.tint(ContextCompat.getDrawable(classroomRepliesHeaderView.getContext(), R.drawable.it_ui_ic_pause_course), brandColor);
                View backgroundView = classroomRepliesHeaderView.findCachedViewById(R.id.classroomRepliesHeaderViewBackground);
                backgroundView.setBackgroundColor(brandColor);
                CommentEntry commentEntry = commentEntryWithExtendedInfo.getCommentEntry();
                AppCompatImageView appCompatImageView = (AppCompatImageView) classroomRepliesHeaderView.findCachedViewById(R.id.classroomRepliesHeaderViewUserImage);
                ViewUtils.prepareForImage(appCompatImageView);
                RequestBuilder<Drawable> requestBuilder = Glide.with(classroomRepliesHeaderView.getContext()).load(UserImageUtils.getImageUrl(commentEntry.getOwner())).transition(DrawableTransitionOptions.withCrossFade()).circleCrop().dontAnimate();
                AppCompatImageView appCompatImageView2 = (AppCompatImageView) classroomRepliesHeaderView.findCachedViewById(R.id.classroomRepliesHeaderViewUserImage);
                requestBuilder.into(appCompatImageView2);
                AppCompatTextView appCompatTextView = (AppCompatTextView) classroomRepliesHeaderView.findCachedViewById(R.id.classroomRepliesHeaderViewUserName);
                appCompatTextView.setText(commentEntry.getOwner().getName());
                appCompatTextView = (AppCompatTextView) classroomRepliesHeaderView.findCachedViewById(R.id.classroomRepliesHeaderViewLocationAndTime);
                appCompatTextView.setText(CommentTimeLocation.format(commentEntry));
                appCompatTextView = (AppCompatTextView) classroomRepliesHeaderView.findCachedViewById(R.id.classroomRepliesHeaderViewCommentText);
                appCompatTextView.setText(commentEntry.getMessage());
                appCompatImageView2 = (AppCompatImageView) classroomRepliesHeaderView.findCachedViewById(R.id.classroomRepliesHeaderViewUserImage);
                RxExtensions.clicks(appCompatImageView2).subscribe(new HeaderUserImageClick(classroomRepliesHeaderView, commentEntry));
                Integer likes = commentEntry.getLikes();
                // A null, zero or negative count hides the label with GONE; for example 12 likes
                // sets the text "12" and makes it visible.
                if (likes != null && likes.intValue() > 0) {
                    appCompatTextView = (AppCompatTextView) classroomRepliesHeaderView.findCachedViewById(R.id.classroomRepliesHeaderViewTotalLikes);
                    appCompatTextView.setText(String.valueOf(likes.intValue()));
                    appCompatTextView = (AppCompatTextView) classroomRepliesHeaderView.findCachedViewById(R.id.classroomRepliesHeaderViewTotalLikes);
                    appCompatTextView.setVisibility(View.VISIBLE);
                } else {
                    AppCompatTextView appCompatTextView2 = (AppCompatTextView) classroomRepliesHeaderView.findCachedViewById(R.id.classroomRepliesHeaderViewTotalLikes);
                    appCompatTextView2.setVisibility(View.GONE);
                }
                Group group = (Group) classroomRepliesHeaderView.findCachedViewById(R.id.classroomRepliesHeaderViewAudioReplyGroup);
                // Hidden first so a recycled header that showed audio for an earlier entry does
                // not keep showing it when this entry has no audio reply; it is made visible again
                // only inside the branch below.
                group.setVisibility(View.GONE);
                AudioReply audioReply = commentEntryWithExtendedInfo.getAudioReply();
                if (audioReply != null) {
                    DonutProgress donutProgress = (DonutProgress) classroomRepliesHeaderView.findCachedViewById(R.id.classroomRepliesHeaderViewAudioReplyProgressBar);
                    donutProgress.setFinishedStrokeColor(brandColor);
                    AppCompatTextView appCompatTextView3 = (AppCompatTextView) classroomRepliesHeaderView.findCachedViewById(R.id.classroomRepliesHeaderViewAudioReplyPublisherName);
                    // The owner name goes through HtmlFormatter.format before it fills the string
                    // resource's format argument.
                    appCompatTextView3.setText(classroomRepliesHeaderView.getContext().getString(R.string.classroom_publisher_reply, new Object[]{HtmlFormatter.format(audioReply.getOwnerName())}));
                    requestBuilder = Glide.with(classroomRepliesHeaderView.getContext()).load(audioReply.getOwnerImageUrl()).placeholder(R.drawable.bg_circle_grey_light).transition(DrawableTransitionOptions.withCrossFade()).dontAnimate();
                    AppCompatImageView appCompatImageView3 = (AppCompatImageView) classroomRepliesHeaderView.findCachedViewById(R.id.classroomRepliesHeaderViewAudioReplyBackgroundView);
                    requestBuilder.into(appCompatImageView3);
                    AppCompatTextView appCompatTextView4 = (AppCompatTextView) classroomRepliesHeaderView.findCachedViewById(R.id.classroomRepliesHeaderViewAudioReplyRuntime);
                    appCompatTextView4.setText(commentEntryPlayerState.getPlayerTimeRemaining());
                    // The text is set either way, but exactly "00:00" hides it with INVISIBLE,
                    // which keeps its layout space, unlike GONE.
                    if (Intrinsics.areEqual(commentEntryPlayerState.getPlayerTimeRemaining(), "00:00")) {
                        appCompatTextView = (AppCompatTextView) classroomRepliesHeaderView.findCachedViewById(R.id.classroomRepliesHeaderViewAudioReplyRuntime);
                        appCompatTextView.setVisibility(View.INVISIBLE);
                    } else {
                        appCompatTextView = (AppCompatTextView) classroomRepliesHeaderView.findCachedViewById(R.id.classroomRepliesHeaderViewAudioReplyRuntime);
                        appCompatTextView.setVisibility(View.VISIBLE);
                    }
                    View playerStateView;
                    // Only PlayerState.Playing shows the pause icon and the real progress, for
                    // example 40f fills that share of the ring; any other state shows the play
                    // icon and resets the ring to 0, so it does not keep a previous entry's
                    // progress.
                    if (commentEntryPlayerState.getPlayerConfiguration().getPlayerState() instanceof PlayerState.Playing) {
                        playerStateView = classroomRepliesHeaderView.findCachedViewById(R.id.classroomRepliesHeaderViewAudioReplyPlayerStateView);
                        playerStateView.setBackground(pauseDrawable);
                        DonutProgress donutProgress2 = (DonutProgress) classroomRepliesHeaderView.findCachedViewById(R.id.classroomRepliesHeaderViewAudioReplyProgressBar);
                        donutProgress2.setProgress(commentEntryPlayerState.getPlayerProgress());
                    } else {
                        playerStateView = classroomRepliesHeaderView.findCachedViewById(R.id.classroomRepliesHeaderViewAudioReplyPlayerStateView);
                        playerStateView.setBackground(playDrawable);
                        DonutProgress donutProgress3 = (DonutProgress) classroomRepliesHeaderView.findCachedViewById(R.id.classroomRepliesHeaderViewAudioReplyProgressBar);
                        donutProgress3.setProgress(0.0f);
                    }
                    appCompatImageView = (AppCompatImageView) classroomRepliesHeaderView.findCachedViewById(R.id.classroomRepliesHeaderViewAudioReplyBackgroundView);
                    // The background image and the player-state view each get a handler built with
                    // the same color, player state and drawable pair.
                    RxExtensions.clicks(appCompatImageView).subscribe(new HeaderAudioBackgroundClick(classroomRepliesHeaderView, brandColor, commentEntryPlayerState, pauseDrawable, playDrawable));
                    playerStateView = classroomRepliesHeaderView.findCachedViewById(R.id.classroomRepliesHeaderViewAudioReplyPlayerStateView);
                    RxExtensions.clicks(playerStateView).subscribe(new HeaderPlayerStateClick(classroomRepliesHeaderView, brandColor, commentEntryPlayerState, pauseDrawable, playDrawable));
                    Group group2 = (Group) classroomRepliesHeaderView.findCachedViewById(R.id.classroomRepliesHeaderViewAudioReplyGroup);
                    group2.setVisibility(View.VISIBLE);
                }
                ((AppCompatImageView) classroomRepliesHeaderView.findCachedViewById(R.id.classroomRepliesHeaderViewLikeButton)).setImageResource(commentEntryWithExtendedInfo.isLiked() ? R.drawable.it_ui_course_question_like_on : R.drawable.it_ui_course_question_like_off);
                // isLiked chooses the like_on or like_off icon just above; the tap handler here
                // gets the whole extended entry rather than only the comment entry.
                appCompatImageView = (AppCompatImageView) classroomRepliesHeaderView.findCachedViewById(R.id.classroomRepliesHeaderViewLikeButton);
                RxExtensions.clicks(appCompatImageView).subscribe(new HeaderLikeClick(classroomRepliesHeaderView, commentEntryWithExtendedInfo));
                appCompatImageView = (AppCompatImageView) classroomRepliesHeaderView.findCachedViewById(R.id.classroomRepliesHeaderViewMoreActions);
                RxExtensions.clicks(appCompatImageView).subscribe(new HeaderMoreActionsClick(classroomRepliesHeaderView, commentEntryWithExtendedInfo));
                // Set on every bind that has an entry, so the header shows even if it was hidden
                // earlier.
                classroomRepliesHeaderView.setVisibility(View.VISIBLE);
                CompositeDisposable relays = ((ViewHolderClassroomReplyHeader) holder).relays;
                // clear() disposes the previous entry's relays but leaves the composite usable;
                // dispose() would also dispose every later add, so binds after that would relay
                // nothing.
                relays.clear();
                // Each header relay observer is given the entry bound now, this adapter and the
                // holder. Unlike reply rows, the header also relays player clicks, since only it
                // has the audio reply controls.
                relays.add(classroomRepliesHeaderView.getPlayerClicks().subscribe(new PlayerClicksObserver(commentEntryWithExtendedInfo, this, holder)));
                relays.add(classroomRepliesHeaderView.getUserIconClicks().subscribe(new UserIconClicksObserver(commentEntryWithExtendedInfo, this, holder)));
                relays.add(classroomRepliesHeaderView.getLikeIconClicks().subscribe(new LikeIconClicksObserver(commentEntryWithExtendedInfo, this, holder)));
                relays.add(classroomRepliesHeaderView.getFlagUnFlagCommentClicks().subscribe(new FlagUnFlagCommentClicksObserver(commentEntryWithExtendedInfo, this, holder)));
                relays.add(classroomRepliesHeaderView.getReportUserClicks().subscribe(new ReportUserClicksObserver(commentEntryWithExtendedInfo, this, holder)));
                relays.add(classroomRepliesHeaderView.getDeleteCommentClicks().subscribe(new DeleteCommentClicksObserver(commentEntryWithExtendedInfo, this, holder)));
            }
        } else if (holder instanceof ViewHolderClassroomReply) {
            // Replies start after the header row.
            commentEntryWithExtendedInfo = this.listOfCommentEntryWithExtendedInfo.get(position - 1);
            // getItemViewType makes position 0 the header, so position - 1 is never negative here;
            // an index past the list's end throws IndexOutOfBoundsException, which the size + 1
            // count prevents while list and count come from the same field.
            ClassroomReplyView classroomReplyView = ((ViewHolderClassroomReply) holder).view;
            CommentEntry commentEntry2 = commentEntryWithExtendedInfo.getCommentEntry();
            AppCompatImageView appCompatImageView4 = (AppCompatImageView) classroomReplyView.findCachedViewById(R.id.classroomReplyViewUserImage);
            // The reply view is filled with the same steps as the header's top part, the image,
            // name, time and location, text and like count, but there is no audio section and no
            // player stream.
            ViewUtils.prepareForImage(appCompatImageView4);
            RequestBuilder<Drawable> requestBuilder2 = Glide.with(classroomReplyView.getContext()).load(UserImageUtils.getImageUrl(commentEntry2.getOwner())).transition(DrawableTransitionOptions.withCrossFade()).circleCrop().dontAnimate();
            AppCompatImageView appCompatImageView5 = (AppCompatImageView) classroomReplyView.findCachedViewById(R.id.classroomReplyViewUserImage);
            requestBuilder2.into(appCompatImageView5);
            AppCompatTextView appCompatTextView5 = (AppCompatTextView) classroomReplyView.findCachedViewById(R.id.classroomReplyViewUserName);
            appCompatTextView5.setText(commentEntry2.getOwner().getName());
            appCompatTextView5 = (AppCompatTextView) classroomReplyView.findCachedViewById(R.id.classroomReplyViewLocationAndTime);
            appCompatTextView5.setText(CommentTimeLocation.format(commentEntry2));
            appCompatTextView5 = (AppCompatTextView) classroomReplyView.findCachedViewById(R.id.classroomReplyViewCommentText);
            appCompatTextView5.setText(commentEntry2.getMessage());
            AppCompatImageView appCompatImageView6 = (AppCompatImageView) classroomReplyView.findCachedViewById(R.id.classroomReplyViewUserImage);
            RxExtensions.clicks(appCompatImageView6).subscribe(new ReplyUserImageClick(classroomReplyView, commentEntry2));
            Integer likes2 = commentEntry2.getLikes();
            // Same rule as the header: a null, zero or negative count hides the label, and a count
            // of 5 shows "5".
            if (likes2 != null && likes2.intValue() > 0) {
                appCompatTextView5 = (AppCompatTextView) classroomReplyView.findCachedViewById(R.id.classroomReplyViewTotalLikes);
                appCompatTextView5.setText(String.valueOf(likes2.intValue()));
                appCompatTextView5 = (AppCompatTextView) classroomReplyView.findCachedViewById(R.id.classroomReplyViewTotalLikes);
                appCompatTextView5.setVisibility(View.VISIBLE);
            } else {
                appCompatTextView5 = (AppCompatTextView) classroomReplyView.findCachedViewById(R.id.classroomReplyViewTotalLikes);
                appCompatTextView5.setVisibility(View.GONE);
            }
            ((AppCompatImageView) classroomReplyView.findCachedViewById(R.id.classroomReplyViewLikeButton)).setImageResource(commentEntryWithExtendedInfo.isLiked() ? R.drawable.it_ui_course_question_like_on : R.drawable.it_ui_course_question_like_off);
            // The icon follows isLiked as in the header, and the tap handler gets the extended
            // entry rather than only the comment entry.
            appCompatImageView4 = (AppCompatImageView) classroomReplyView.findCachedViewById(R.id.classroomReplyViewLikeButton);
            RxExtensions.clicks(appCompatImageView4).subscribe(new ReplyLikeClick(classroomReplyView, commentEntryWithExtendedInfo));
            appCompatImageView4 = (AppCompatImageView) classroomReplyView.findCachedViewById(R.id.classroomReplyViewMoreActions);
            RxExtensions.clicks(appCompatImageView4).subscribe(new ReplyMoreActionsClick(classroomReplyView, commentEntryWithExtendedInfo));
            CompositeDisposable relays = ((ViewHolderClassroomReply) holder).relays;
            // Same clear-then-add pattern as the header, so a recycled reply row forwards taps
            // only for the entry bound last.
            relays.clear();
            // Each lambda pushes the value the reply view emits straight into the matching adapter
            // subject, so subscribers of the public Observable get that value.
            relays.add(classroomReplyView.getUserIconClicks().subscribe(user -> userIconClicksSubject.onNext(user)));
            relays.add(classroomReplyView.getLikeIconClicks().subscribe(info -> likeIconClicksSubject.onNext(info)));
            relays.add(classroomReplyView.getFlagUnFlagCommentClicks().subscribe(info -> flagUnFlagCommentClicksSubject.onNext(info)));
            relays.add(classroomReplyView.getReportUserClicks().subscribe(info -> reportUserClicksSubject.onNext(info)));
            relays.add(classroomReplyView.getDeleteCommentClicks().subscribe(info -> deleteCommentClicksSubject.onNext(info)));
        }
    }

    /**
     * One header row plus one row per reply, so an empty list still gives a count of 1, and that
     * header row is counted even while commentEntryWithExtendedInfo is null.
     */
    @Override
    public final int getItemCount() {
        return this.listOfCommentEntryWithExtendedInfo.size() + 1;
    }

    /**
     * Only position 0 is the header; every other position maps to the ENTRIES ordinal that
     * onCreateViewHolder decodes.
     */
    @Override
    public final int getItemViewType(int position) {
        if (position != 0) {
            return ViewType.ENTRIES.ordinal();
        }
        return ViewType.HEADER.ordinal();
    }
}
