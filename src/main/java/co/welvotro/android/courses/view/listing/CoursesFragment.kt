/*
 * Injects the repositories in onCreate and builds the layout with the home-screen card in
 * onCreateView. On each onResume it compares the current content language with the one the list
 * was loaded in, through CourseLanguageChangeReference, and reloads only on the first resume or on
 * a change. A load replaces all compact cards on the main thread and subscribes to each card's
 * clicks to open CourseDetailsActivity. Card-click subscriptions live in cardClicks, which is
 * cleared on every rebuild and in onDestroy; the load itself joins compositeSubscription.
 */
package co.welvotro.android.courses.view.listing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import co.welvotro.android.InsightApplication
import co.welvotro.android.courses.CoursesLanguageChange
import co.welvotro.android.courses.LanguageRepository
import co.welvotro.android.courses.view.details.CourseDetailsActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import unnamed.BaseFragment
import unnamed.CoursesRepository
import unnamed.Logger2
import unnamed.R
import unnamed.addTo

/**
 * The courses list: the home screen's course card, then a compact card for each course in the
 * content language, which opens the course. The list is loaded again when it is shown in
 * another language than the one it was loaded in.
 */
class CoursesFragment : BaseFragment() {

    @Inject
    lateinit var coursesRepository: CoursesRepository
    @Inject
    lateinit var languageRepository: LanguageRepository

    /** The language the list was last loaded in. */
    lateinit var courseLanguageChange: CoursesLanguageChange

    /**
     * Holds one subscription per course card; cleared before cards are rebuilt so removed cards
     * stop being observed.
     */
    private val cardClicks = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to happen here, before onResume reads the repositories.
        InsightApplication.appComponent().inject(this)
    }

    override fun onDestroy() {
        cardClicks.clear()
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.it_ui_fragment_courses, container, false)
        val homeCard = CoursesCardHomeScreenView(requireActivity())
        homeCard.id = R.id.coursesFragmentHomeCardView
        view.findViewById<LinearLayout>(R.id.coursesFragmentHomeCard)!!.addView(homeCard)
        return view
    }

    override fun onResume() {
        super.onResume()
        val current = CoursesLanguageChange(languageRepository.getCurrentLanguage())
        val loadedIn = CourseLanguageChangeReference(this)
        // On the first resume nothing has been loaded yet, so it always loads; later, an equal
        // language skips the reload.
        if (!::courseLanguageChange.isInitialized || loadedIn.get() != current) {
            // The language is recorded before the load starts, so a resume while it is still
            // running does not start a second load.
            loadedIn.set(current)
            loadCourses(current.languageCode)
        }
    }

    private fun loadCourses(language: String) {
        coursesRepository.getCourses(language)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ courses ->
                    val list = view?.findViewById<LinearLayout>(R.id.coursesFragmentList) ?: return@subscribe
                    // Old cards and their click subscriptions go together, so each course appears
                    // once after any number of reloads.
                    list.removeAllViews()
                    cardClicks.clear()
                    for (courseMeta in courses) {
                        val card = CoursesCardCompactView(requireContext())
                        card.id = R.id.coursesFragmentCourseCard
                        card.bind(courseMeta)
                        cardClicks.add(card.courseCardClicks.subscribe {
                            // Opens the clicked course's details with the fixed false and
                            // empty-string arguments shown.
                            startActivity(CourseDetailsActivity.getIntent(requireContext(), it.id, false, ""))
                        })
                        list.addView(card)
                    }
                }, { Logger2.e("Try to load the courses but failed: $it") })
                .addTo(compositeSubscription)
    }
}
