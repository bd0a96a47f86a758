/*
 * Shows a swappable list of languages as small round flags built in code and reports taps on a hot
 * stream: setLanguages replaces the list and redraws every row, and a PublishSubject exposed
 * read-only as itemViewClicks carries each tapped language, so a subscriber sees only taps made
 * after it subscribed.
 */
package unnamed

import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import co.welvotro.android.common.model.Language
import com.bumptech.glide.Glide
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/** The flags of the chosen content languages in a row; a tap on one emits. */
class SelectedLanguagesAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val itemViewClicksSubject = PublishSubject.create<Language>()
    val itemViewClicks: Observable<Language> = itemViewClicksSubject.hide()
    private var languages: List<Language> = listOf()

    fun setLanguages(languages: List<Language>) {
        this.languages = languages
        notifyDataSetChanged()
    }

    override fun getItemCount() = languages.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // 24 dp in pixels: at density 2.0 the flag is 48 × 48 px, with a 12 px start margin.
        val size = (24 * parent.resources.displayMetrics.density).toInt()
        val flag = ImageView(parent.context).apply { layoutParams = ViewGroup.MarginLayoutParams(size, size).apply { marginStart = size / 4 } }
        val holder = object : RecyclerView.ViewHolder(flag) {}
        // The position is read when tapped, not when bound, and getOrNull drops a tap when it is
        // -1 or past the end of the current list.
        flag.setOnClickListener { languages.getOrNull(holder.adapterPosition)?.let { itemViewClicksSubject.onNext(it) } }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val flag = holder.itemView as ImageView
        flag.contentDescription = languages[position].name
        Glide.with(flag.context).load(LanguageFlagUtils.getFlagResource(languages[position], flag.context))
            .apply(GlideOptionsFactory.circleCropOptions()).into(flag)
    }
}
