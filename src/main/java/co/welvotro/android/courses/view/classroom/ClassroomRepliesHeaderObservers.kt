/*
 * Consumers that forward the header row's click events into the matching subjects of
 * ClassroomRepliesAdapter. Whoever subscribes to the adapter then gets header clicks in the same
 * way as clicks from other rows. Each consumer is built with the comment info, the adapter and the
 * view holder, but accept uses only the adapter and the incoming value. The value forwarded is the
 * one the click stream emits, not the stored info.
 */
package co.welvotro.android.courses.view.classroom

import androidx.recyclerview.widget.RecyclerView
import co.welvotro.android.courses.model.CommentEntryWithExtendedInfo
import co.welvotro.android.users.User
import io.reactivex.functions.Consumer

// The header row's streams, each relayed into the adapter's own (the header of this thread, its holder).

class PlayerClicksObserver(private val info: CommentEntryWithExtendedInfo, private val adapter: ClassroomRepliesAdapter,
                           private val holder: RecyclerView.ViewHolder) : Consumer<Unit> {
    /**
     * The click carries no data, so only a Unit signal reaches the player subject, with no comment
     * attached.
     */
    override fun accept(click: Unit) = adapter.playerClicksSubject.onNext(Unit)
}

class UserIconClicksObserver(private val info: CommentEntryWithExtendedInfo, private val adapter: ClassroomRepliesAdapter,
                             private val holder: RecyclerView.ViewHolder) : Consumer<User> {
    /**
     * Forwards the User that the click stream emits, unchanged.
     */
    override fun accept(user: User) = adapter.userIconClicksSubject.onNext(user)
}

class LikeIconClicksObserver(private val info: CommentEntryWithExtendedInfo, private val adapter: ClassroomRepliesAdapter,
                             private val holder: RecyclerView.ViewHolder) : Consumer<CommentEntryWithExtendedInfo> {
    /**
     * The like, flag, report and delete consumers each forward the clicked comment exactly as
     * emitted, each to its own subject.
     */
    override fun accept(clicked: CommentEntryWithExtendedInfo) = adapter.likeIconClicksSubject.onNext(clicked)
}

class FlagUnFlagCommentClicksObserver(private val info: CommentEntryWithExtendedInfo, private val adapter: ClassroomRepliesAdapter,
                                      private val holder: RecyclerView.ViewHolder) : Consumer<CommentEntryWithExtendedInfo> {
    override fun accept(clicked: CommentEntryWithExtendedInfo) = adapter.flagUnFlagCommentClicksSubject.onNext(clicked)
}

class ReportUserClicksObserver(private val info: CommentEntryWithExtendedInfo, private val adapter: ClassroomRepliesAdapter,
                               private val holder: RecyclerView.ViewHolder) : Consumer<CommentEntryWithExtendedInfo> {
    override fun accept(clicked: CommentEntryWithExtendedInfo) = adapter.reportUserClicksSubject.onNext(clicked)
}

class DeleteCommentClicksObserver(private val info: CommentEntryWithExtendedInfo, private val adapter: ClassroomRepliesAdapter,
                                  private val holder: RecyclerView.ViewHolder) : Consumer<CommentEntryWithExtendedInfo> {
    override fun accept(clicked: CommentEntryWithExtendedInfo) = adapter.deleteCommentClicksSubject.onNext(clicked)
}
