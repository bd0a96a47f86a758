/*
 * Binds poll options to rows that show each option's text and answer count, and turns row taps
 * into a stream of the tapped options. Callers assign questionsWithAnswers to redraw the list and
 * subscribe to optionClicks to get taps.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import co.welvotro.android.courses.model.CourseDayQuestionOption
import co.welvotro.android.courses.model.CourseDayQuestionWithAnswer
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/** The options of a course day's poll, each with how often it was chosen; the user's answer is marked. */
class CoursePollAdapter(private val context: Context) : RecyclerView.Adapter<CoursePollAdapter.OptionHolder>() {

    class OptionHolder(view: View) : RecyclerView.ViewHolder(view)

    private val optionClicksSubject = PublishSubject.create<CourseDayQuestionOption>()
    val optionClicks: Observable<CourseDayQuestionOption> = optionClicksSubject.hide()

    var questionsWithAnswers: List<CourseDayQuestionWithAnswer> = emptyList()
        set(value) {
            field = value
            /**
             * Any new list redraws every row, since no diff is computed.
             */
            notifyDataSetChanged()
        }

    /** The id of the option the user chose, if any. */
    var userAnswer: String? = null

    override fun getItemCount() = questionsWithAnswers.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            OptionHolder(LayoutInflater.from(context).inflate(R.layout.it_ui_course_poll_option_view, parent, false))

    override fun onBindViewHolder(holder: OptionHolder, position: Int) {
        val item = questionsWithAnswers[position]
        // A row is marked if the item says the user chose it or its id matches userAnswer.
        // Changing userAnswer alone does not redraw any row.
        val chosen = item.chosenByUser || item.option.id == userAnswer
        holder.itemView.findViewById<AppCompatTextView>(R.id.coursePollOptionText)!!.text =
                if (chosen) "✓ " + item.option.text else item.option.text
        holder.itemView.findViewById<AppCompatTextView>(R.id.coursePollOptionCount)!!.text = item.answerCount.toString()
        // The listener is replaced on each bind, so a recycled row emits its current option.
        holder.itemView.setOnClickListener { optionClicksSubject.onNext(item.option) }
    }
}
