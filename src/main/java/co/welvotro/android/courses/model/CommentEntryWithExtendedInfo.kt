package co.welvotro.android.courses.model

import co.welvotro.android.comments.CommentEntry
import co.welvotro.android.courses.AudioReply

/** A classroom comment with what the list shows beside it: the publisher's audio reply, the user's like. */
data class CommentEntryWithExtendedInfo(val commentEntry: CommentEntry, val audioReply: AudioReply?, val isLiked: Boolean)
