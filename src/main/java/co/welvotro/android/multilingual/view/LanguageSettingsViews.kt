/*
 * Builds the views of a language settings screen: two header rows inflated from layouts and a
 * three-column grid of languages. DeviceLanguageInfoView has the app component inject its
 * LanguageRepository during construction, so the component must exist before that view is made.
 * The grid shares no state with the headers. A caller sets allLanguages, deviceLanguage and
 * selectedLanguages, then calls updateItems to rebuild the shown list. Taps come back through
 * languageGridItemClicks.
 */
package co.welvotro.android.multilingual.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.welvotro.android.InsightApplication
import co.welvotro.android.common.model.Language
import co.welvotro.android.courses.LanguageRepository
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject
import unnamed.R

/** The device language's section: its flag and a line naming it. */
class DeviceLanguageInfoView(context: Context) : LinearLayout(context) {
    @Inject lateinit var languageRepository: LanguageRepository

    init {
        InsightApplication.appComponent.inject(this)
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        View.inflate(context, R.layout.device_language_info_view, this)
    }
}

/** The header over the content languages: how many may be chosen. */
class ContentLanguageHeaderView(context: Context) : LinearLayout(context) {
    init {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        View.inflate(context, R.layout.content_language_header_view, this)
    }
}

/** The content languages in a grid of three columns; a tap on one emits it. */
class LanguageGridView(context: Context) : RecyclerView(context) {

    /** The grid's cells: each language's name, marked when it is chosen or the device's. */
    class GridAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var allLanguages: MutableList<Language> = mutableListOf()
        var deviceLanguage: Language? = null
        var selectedLanguages: List<Language> = listOf()
        val clicks: PublishSubject<Language> = PublishSubject.create()
        private val items = mutableListOf<Language>()

        /** The device's language first, then the others in their order. */
        fun updateItems() {
            items.clear()
            // The device language is added only if allLanguages holds a language with the same
            // isoCode, and the copy taken from allLanguages is the one added.
            deviceLanguage?.let { device -> allLanguages.firstOrNull { it.isoCode == device.isoCode }?.let { items.add(it) } }
            // Languages are matched by isoCode. With no device language every language passes;
            // with one, its entry is dropped here so it appears once, first. For example, [fr, en,
            // de] with device en gives [en, fr, de].
            items.addAll(allLanguages.filter { it.isoCode != deviceLanguage?.isoCode })
            // Only updateItems notifies the adapter, so setting selectedLanguages alone redraws
            // nothing until it runs.
            notifyDataSetChanged()
        }

        override fun getItemCount() = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val cell = TextView(parent.context).apply { setPadding(16, 16, 16, 16) }
            val holder = object : RecyclerView.ViewHolder(cell) {}
            // The position is read at tap time, and getOrNull ignores a tap on a cell that has no
            // position.
            cell.setOnClickListener { items.getOrNull(holder.adapterPosition)?.let { clicks.onNext(it) } }
            return holder
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val language = items[position]
            (holder.itemView as TextView).text = language.name
            // A cell is marked when its isoCode is among the chosen languages or is the device's.
            // The device language therefore shows as marked even when it is not in
            // selectedLanguages.
            holder.itemView.isSelected = selectedLanguages.any { it.isoCode == language.isoCode } ||
                language.isoCode == deviceLanguage?.isoCode
        }
    }

    val gridAdapter = GridAdapter()
    /**
     * hide() keeps holders of this Observable from pushing languages into the adapter's subject.
     */
    val languageGridItemClicks: Observable<Language> = gridAdapter.clicks.hide()

    init {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutManager = GridLayoutManager(context, 3)
        adapter = gridAdapter
    }
}
