/*
 * Comment rows expose their taps as RxJava streams. Internal PublishSubjects are fed by the nested
 * Consumer classes and by the more-actions dialog, and hide() gives subscribers read-only views of
 * them. Each Consumer holds the view and the comment it was built for, so binding code wires one
 * consumer per click source and the matching subject receives that comment. The header row adds a
 * player subject, and its taps also swap the play and pause drawables on the icon.
 */
package unnamed

import android.app.AlertDialog
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.FrameLayout
import co.welvotro.android.courses.model.CommentEntryPlayerState
import co.welvotro.android.courses.model.CommentEntryWithExtendedInfo
import co.welvotro.android.comments.CommentEntry
import co.welvotro.android.users.User
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.subjects.PublishSubject

/**
 * A classroom comment's row: its taps come out as streams (the writer's picture, like, and from the
 * more-actions menu: flag or unflag, report the writer, delete one's own comment).
 */
abstract class ClassroomCommentView(context: Context, private val loggedInUserRepository: LoggedInUserRepository, layout: Int) :
        FrameLayout(context) {

    /**
     * Internal so the nested consumers and the dialog can push into them; outside code only sees
     * the hidden streams.
     */
    internal val userIconClicksSubject = PublishSubject.create<User>()
    internal val likeIconClicksSubject = PublishSubject.create<CommentEntryWithExtendedInfo>()
    internal val flagUnFlagCommentClicksSubject = PublishSubject.create<CommentEntryWithExtendedInfo>()
    internal val reportUserClicksSubject = PublishSubject.create<CommentEntryWithExtendedInfo>()
    internal val deleteCommentClicksSubject = PublishSubject.create<CommentEntryWithExtendedInfo>()

    /**
     * hide() keeps subscribers from casting back to the subject and emitting into it.
     */
    val userIconClicks: Observable<User> = userIconClicksSubject.hide()
    val likeIconClicks: Observable<CommentEntryWithExtendedInfo> = likeIconClicksSubject.hide()
    val flagUnFlagCommentClicks: Observable<CommentEntryWithExtendedInfo> = flagUnFlagCommentClicksSubject.hide()
    val reportUserClicks: Observable<CommentEntryWithExtendedInfo> = reportUserClicksSubject.hide()
    val deleteCommentClicks: Observable<CommentEntryWithExtendedInfo> = deleteCommentClicksSubject.hide()

    init {
        // Set before inflating so the row fills the list's width and wraps its height.
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        // Inflates the given layout with this FrameLayout as parent, so its views become children
        // that findCachedViewById can reach.
        View.inflate(context, layout, this)
    }

    /**
     * Throws a NullPointerException when the id isn't in the inflated layout, instead of returning
     * null.
     */
    fun findCachedViewById(id: Int): View = findViewById(id)!!

    /** The more-actions menu: one's own comment can be deleted, another's flagged (or unflagged) or its writer reported. */
    internal fun showMoreActions(info: CommentEntryWithExtendedInfo) {
        // When nobody is signed in the right side is null, so the comment counts as another's
        // unless its owner id is also null.
        val own = info.commentEntry.owner.id == loggedInUserRepository.loggedInUser()?.user?.id
        // Each entry pairs a label with the subject it feeds, so the dialog's index picks both.
        // For another's comment, tapping the second item emits it on reportUserClicks.
        val actions = if (own) listOf(R.string.classroom_delete_comment to deleteCommentClicksSubject)
        else listOf(R.string.classroom_flag_comment to flagUnFlagCommentClicksSubject, R.string.classroom_report_user to reportUserClicksSubject)
        // The labels come from the same list in the same order, which keeps which aligned with
        // actions.
        AlertDialog.Builder(context)
                .setItems(actions.map { context.getString(it.first) }.toTypedArray()) { _, which -> actions[which].second.onNext(info) }
                .show()
    }
}

/** The first row of a reply thread: the comment replied to, with the publisher's audio reply. */
class ClassroomRepliesHeaderView(context: Context, loggedInUserRepository: LoggedInUserRepository) :
        ClassroomCommentView(context, loggedInUserRepository, R.layout.it_ui_classroom_replies_header_view) {

    /**
     * Only the header has this subject; it fires on taps of the audio reply's controls.
     */
    internal val playerClicksSubject = PublishSubject.create<Unit>()
    val playerClicks: Observable<Unit> = playerClicksSubject.hide()

    /**
     * The consumers take Any, so they can subscribe to any click stream. The click value is
     * ignored and the stored comment or owner is emitted.
     */
    class HeaderUserImageClick(private val view: ClassroomRepliesHeaderView, private val commentEntry: CommentEntry) : Consumer<Any> {
        override fun accept(click: Any) = view.userIconClicksSubject.onNext(commentEntry.owner)
    }

    class HeaderLikeClick(private val view: ClassroomRepliesHeaderView, private val info: CommentEntryWithExtendedInfo) : Consumer<Any> {
        override fun accept(click: Any) = view.likeIconClicksSubject.onNext(info)
    }

    /**
     * Opens the dialog instead of emitting, so the entry the user picks decides which subject
     * fires.
     */
    class HeaderMoreActionsClick(private val view: ClassroomRepliesHeaderView, private val info: CommentEntryWithExtendedInfo) : Consumer<Any> {
        override fun accept(click: Any) = view.showMoreActions(info)
    }

    /** A tap on the audio reply plays or pauses it: the player hears it, the icon turns at once. */
    open class HeaderPlayerStateClick(private val view: ClassroomRepliesHeaderView, private val brandColor: Int,
                                      private val playerState: CommentEntryPlayerState, private val pauseDrawable: Drawable,
                                      private val playDrawable: Drawable) : Consumer<Any> {
        override fun accept(click: Any) {
            val icon = view.findCachedViewById(R.id.classroomRepliesHeaderViewAudioReplyPlayerStateView)
            // The toggle compares by identity with the given pause drawable. If the icon shows
            // that exact object it switches to play; any other background, including one set
            // elsewhere, switches to pause.
            icon.background = if (icon.background === pauseDrawable) playDrawable else pauseDrawable
            // Emits after the icon has changed, so subscribers already see the new drawable.
            view.playerClicksSubject.onNext(Unit)
        }
    }

    /**
     * Inherits the player click unchanged, so a tap on the audio background toggles the same icon
     * and emits on playerClicks.
     */
    class HeaderAudioBackgroundClick(view: ClassroomRepliesHeaderView, brandColor: Int, playerState: CommentEntryPlayerState,
                                     pauseDrawable: Drawable, playDrawable: Drawable) :
            HeaderPlayerStateClick(view, brandColor, playerState, pauseDrawable, playDrawable)
}

/** A reply of a classroom thread. */
class ClassroomReplyView(context: Context, loggedInUserRepository: LoggedInUserRepository) :
        ClassroomCommentView(context, loggedInUserRepository, R.layout.it_ui_classroom_reply_view) {

    /**
     * Reply rows have no player. Their consumers feed the same shared subjects as the header's for
     * picture, like and more actions.
     */
    class ReplyUserImageClick(private val view: ClassroomReplyView, private val commentEntry: CommentEntry) : Consumer<Any> {
        override fun accept(click: Any) = view.userIconClicksSubject.onNext(commentEntry.owner)
    }

    class ReplyLikeClick(private val view: ClassroomReplyView, private val info: CommentEntryWithExtendedInfo) : Consumer<Any> {
        override fun accept(click: Any) = view.likeIconClicksSubject.onNext(info)
    }

    class ReplyMoreActionsClick(private val view: ClassroomReplyView, private val info: CommentEntryWithExtendedInfo) : Consumer<Any> {
        override fun accept(click: Any) = view.showMoreActions(info)
    }
}
