/*
 * Shows a course's classroom as a header line with comment counts, a collapsible comment list and
 * an ask button. bind supplies the comments and header text, while setSortType and userId decide
 * whether all comments or only the user's are listed. Taps leave the view only through two
 * observables: one for the ask button, one carrying the tapped comment's id. The header tap,
 * setSortType and collapse all drive the list's visibility.
 */
package co.welvotro.android.courses.view.classroom

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.welvotro.android.comments.CommentEntry
import co.welvotro.android.courses.model.Classroom
import co.welvotro.android.courses.model.ClassroomSortType
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import unnamed.R

/**
 * A course's classroom bar: its comment count; a tap on it shows the comments (all, or the user's
 * own), each of which can be opened, and the button to ask a question.
 */
class ClassroomView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val header: TextView
    private val askButton: View
    private val list: RecyclerView
    /**
     * Replaced whole by each bind; the adapter reads it through shown() on every call.
     */
    private var comments: List<CommentEntry> = emptyList()
    private var sortType = ClassroomSortType.RECENT
    /** The signed-in user's id, whose comments the MINE sort shows. */
    var userId: String? = null

    private val commentClicksSubject = PublishSubject.create<Unit>()
    private val commentEntryIdClicksSubject = PublishSubject.create<String>()
    /** Taps on the ask button. */
    val commentClicks: Observable<Unit> = commentClicksSubject.hide()
    /** The id of each comment tapped. */
    val commentEntryIdClicks: Observable<String> = commentEntryIdClicksSubject.hide()

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.it_ui_classroom_view, this, true)
        header = findViewById<TextView>(R.id.classroomHeaderTextView)!!
        askButton = findViewById<View>(R.id.classroomAskButton)!!
        list = findViewById<RecyclerView>(R.id.classroomCommentsRecyclerView)!!
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = Adapter()
        // Each header tap flips the list between VISIBLE and GONE, so a second tap hides what the
        // first showed.
        header.setOnClickListener { list.visibility = if (list.visibility == View.VISIBLE) View.GONE else View.VISIBLE }
        askButton.setOnClickListener { commentClicksSubject.onNext(Unit) }
    }

    fun bind(classroom: Classroom) {
        // The comment count picks the plural form and is also the first format argument;
        // newCommentCount is the second.
        header.text = resources.getQuantityString(R.plurals.classroom_comments, classroom.preview.totalComments.toInt(),
                classroom.preview.totalComments, classroom.newCommentCount)
        comments = classroom.preview.comments
        list.adapter!!.notifyDataSetChanged()
    }

    /** [sortType] is a [ClassroomSortType] ordinal; the comments show in that order. */
    fun setSortType(sortType: Int) {
        // An ordinal outside the enum's range throws; choosing a sort also opens the list even if
        // it was collapsed.
        this.sortType = ClassroomSortType.values()[sortType]
        list.visibility = View.VISIBLE
        list.adapter!!.notifyDataSetChanged()
    }

    /**
     * Filtered anew on each call, so getItemCount and onBindViewHolder agree only while comments,
     * sortType and userId stay unchanged between them; setting userId alone does not refresh the
     * list.
     */
    private fun shown(): List<CommentEntry> =
            if (sortType == ClassroomSortType.MINE) comments.filter { it.owner.id == userId } else comments

    private inner class Adapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
                LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val comment = shown()[position]
            (holder.itemView as TextView).text = context.getString(R.string.classroom_comment, comment.owner.name, comment.message ?: "")
            // The listener is replaced on each bind, so a recycled row reports the id of the
            // comment it now shows.
            holder.itemView.setOnClickListener { commentEntryIdClicksSubject.onNext(comment.id) }
        }

        override fun getItemCount() = shown().size
    }

    companion object {
        /** Hides the classroom's comments, leaving its bar. */
        @JvmStatic
        fun collapse(view: ClassroomView) {
            view.list.visibility = View.GONE
        }
    }
}
