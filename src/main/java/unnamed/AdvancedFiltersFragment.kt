/*
 * Inflates a titled list, asks the repository for the topics of a content type taken from the
 * fragment arguments, and fills the list when they arrive; a tap emits that topic's string. The
 * pending request is disposed when the view is destroyed.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import co.welvotro.android.InsightApplication
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

/** An advanced filter's topics, read from the server for its content type; a tapped one comes out on [topicSelections]. */
class AdvancedFiltersFragment : Fragment() {
    private val topicSelectionsSubject = PublishSubject.create<String>()
    val topicSelections: Observable<String> = topicSelectionsSubject.hide()
    private var request: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.advanced_filters_fragment, container, false)
        view.findViewById<TextView>(R.id.advancedFiltersTitle)!!.text = requireArguments().getString("FRAGMENT_TITLE")
        val list = view.findViewById<ListView>(R.id.advancedFiltersListView)!!
        // The prefix is cut off, so "topic_music" gives "music"; a value without the prefix is
        // kept whole, and a missing one becomes empty.
        val contentType = requireArguments().getString("TOPIC_FIRESTORE_PATH_IDENTIFIER").orEmpty().substringAfter("topic_")
        request = InsightApplication.appComponent.get(MeditationRepository::class.java).getTopics(contentType).subscribe({ topics ->
            list.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, topics)
            // The position indexes the same list the adapter shows.
            list.setOnItemClickListener { _, _, position, _ -> topicSelectionsSubject.onNext(topics[position]) }
        }, { Logger2.error(it, "could not read the topics") })
        return view
    }

    override fun onDestroyView() {
        // Disposing keeps a late reply from filling a list whose view is gone.
        request?.dispose()
        super.onDestroyView()
    }
}
