/*
 * Runs a search screen with a text field, a list of results or recent searches, a progress bar and
 * a placeholder for empty or failed searches. Text edits, search-key presses and adapter clicks go
 * to SearchScreenViewModel, and its searchSection LiveData decides which of the progress bar, list
 * or placeholder is visible. Course launches, library item opens and result taps come back from
 * the view model as streams that open screens or log analytics. Recent terms are kept in storage
 * as one comma-joined string of up to ten entries. onCreate reads the launch origin, onCreateView
 * binds views and the adapter, and onActivityCreated builds the view model and wires every
 * listener, so the view model is null before then.
 */
package co.welvotro.android.ui.module.search.view

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import co.welvotro.android.InsightApplication
import co.welvotro.android.analytics.mparticle.SearchClearMethod
import co.welvotro.android.analytics.mparticle.SearchExitMethod
import co.welvotro.android.analytics.mparticle.SearchSubmitMethod
import co.welvotro.android.analytics.mparticle.SearchType
import co.welvotro.android.auth.ui.AuthenticationActivity
import co.welvotro.android.courses.model.CourseMeta
import co.welvotro.android.libraryItem.LibraryItemMapper
import co.welvotro.android.player.PlayableType
import co.welvotro.android.player.view.LibraryItemControlsView
import co.welvotro.android.search.SearchLaunchedFrom
import co.welvotro.android.ui.module.common.model.UIElement
import co.welvotro.android.ui.module.common.model.UIElementType
import co.welvotro.android.ui.module.search.model.LibrarySearchSection
import co.welvotro.common.model.library.LibraryItemSummary
import co.welvotro.common.model.user.User
import java.util.Locale
import javax.inject.Inject
import unnamed.AdapterSearchScreen
import unnamed.BaseFragment
import unnamed.CourseLauncher
import unnamed.CourseSummaryItem
import unnamed.LibraryItemFragment
import co.welvotro.android.common.model.MediaMapper
import unnamed.OnClickCourseItemListener
import unnamed.OnClickLibraryItem9ControlListener
import unnamed.OnClickUriListener
import unnamed.OnClickUserListener
import unnamed.R
import unnamed.SearchResultTapped
import unnamed.SearchScreenViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import co.welvotro.android.users.UserMapper
import unnamed.addTo
import unnamed.hideKeyboard
import unnamed.observeOnUIThread
import unnamed.showKeyboard

class FragmentSearch : BaseFragment() {

    /**
     * Maps where the search was opened from to its analytics SearchType. The ordinal is passed in
     * the arguments, so reordering these constants changes which origin an existing argument value
     * selects.
     */
    enum class LaunchedFrom(val searchType: SearchType) {
        LibraryPage(SearchType.Library),
        CoursesPage(SearchType.Courses),
        GroupsPage(SearchType.Groups),
        UsersPage(SearchType.Users)
    }

    private lateinit var launchedFrom: LaunchedFrom
    /**
     * Copied from the field in afterTextChanged. Analytics calls read it, so inside onTextChanged
     * it still holds the text from before the edit.
     */
    private var lastSearchTerm: String = ""
    /**
     * Records how the latest search was triggered: Scroll on any scroll-state change,
     * SearchButtonTap from the keyboard, or HistoryTermTap from a recent-search row.
     */
    private var searchSubmitMethod: SearchSubmitMethod? = null

    @Inject
    lateinit var courseLauncher: CourseLauncher

    /**
     * Null until onActivityCreated, so listeners set up in onCreateView use safe calls and do
     * nothing before then.
     */
    private var searchScreenViewModel: SearchScreenViewModel? = null

    private var searchViewClearIcon: ImageView? = null
    private var searchViewEditText: EditText? = null
    private var searchProgressBar: ProgressBar? = null

    private var swipeRefreshLayout: SwipeRefreshLayout? = null

    private var recyclerView: RecyclerView? = null
    private lateinit var layoutManager: LinearLayoutManager
    /**
     * Created in onCreateView, which runs before onActivityCreated, where its listeners are
     * attached.
     */
    private lateinit var searchScreenAdapter: AdapterSearchScreen

    private var placeHolderIcon: ImageView? = null
    private var placeHolderTitle: TextView? = null
    private var placeHolderSubTitle: TextView? = null

    private var libraryItemControlsView: LibraryItemControlsView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        InsightApplication.appComponent().inject(this)

        // If there are arguments but no key, the default is CoursesPage. If arguments is null, the
        // elvis gives 0, which is LibraryPage. An ordinal outside the enum throws in
        // values()[...].
        val launchedFromOrdinal = arguments?.getInt(BK_LAUNCHED_FROM, LaunchedFrom.CoursesPage.ordinal)
            ?: 0
        launchedFrom = LaunchedFrom.values()[launchedFromOrdinal]

        // Logged once for each fragment creation, not on each resume.
        mParticleLogger.onEnterSearch(launchedFrom.searchType)
    }

    override fun onResume() {
        super.onResume()
        mParticleLogger.onResume()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.it_ui_fragment_search, container, false)

        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        toolbar?.setNavigationIcon(R.drawable.it_ui_ic_arrow_left_grey_medium)
        toolbar?.setNavigationOnClickListener {
            // The exit is logged before back navigation, while the fragment is still attached.
            mParticleLogger.onExitSearch(launchedFrom.searchType, SearchExitMethod.ExitSearchWithCancel)
            activity?.onBackPressed()
        }

        searchViewEditText = view.findViewById<View>(R.id.it_ui_fragment_search_edit_text) as EditText
        searchViewClearIcon = view.findViewById<View>(R.id.it_ui_fragment_search_clear_icon) as ImageView
        searchProgressBar = view.findViewById<View>(R.id.it_ui_fragment_search_progress) as ProgressBar

        searchViewClearIcon?.setOnClickListener {
            mParticleLogger.onClearSearchEntry(launchedFrom.searchType, lastSearchTerm, SearchClearMethod.CrossToClear)
            // setText("") also runs the TextWatcher below, which sends "" to the view model and
            // hides the clear icon.
            searchViewEditText?.setText("")
            hideKeyboard(context)
            searchViewEditText?.clearFocus()
            // With the field empty, this shows the recent-search list, or the "search anything"
            // placeholder if there is no history.
            updateSearchContent()
        }

        placeHolderIcon = view.findViewById<View>(R.id.fad_t1s_ll_placeholder_image) as ImageView
        placeHolderTitle = view.findViewById<View>(R.id.fad_t1s_ll_placeholder_title) as TextView
        placeHolderSubTitle = view.findViewById<View>(R.id.fad_t1s_ll_placeholder_sub_title) as TextView

        swipeRefreshLayout = view.findViewById<View>(R.id.refresh_layout) as SwipeRefreshLayout

        recyclerView = view.findViewById<View>(R.id.it_ui_search_recycler_view) as RecyclerView

        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Any scroll-state change, including settling and idle, marks the submit method as
                // Scroll. Only the start of a drag notifies the view model.
                searchSubmitMethod = SearchSubmitMethod.Scroll
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // searchViewEditText?.text.toString() gives "null" rather than throwing if the
                    // field is missing.
                    searchScreenViewModel?.onScrollStarted(searchViewEditText?.text.toString())
                }
            }
        })

        layoutManager = LinearLayoutManager(this.context)
        recyclerView?.layoutManager = layoutManager

        searchScreenAdapter = AdapterSearchScreen()
        recyclerView?.adapter = searchScreenAdapter


        swipeRefreshLayout?.setOnRefreshListener {
            searchScreenViewModel?.onRefresh()
        }

        searchViewEditText?.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                // Every keystroke is forwarded, so the view model receives each partial term, not
                // only submitted ones.
                searchScreenViewModel?.onSearchTextChanged(s.toString())

                // INVISIBLE rather than GONE keeps the icon's space, so the text field does not
                // shift as text appears.
                searchViewClearIcon?.visibility = if (s.isNotEmpty()) View.VISIBLE else View.INVISIBLE

                // count is the number of characters inserted. Zero means the edit only removed
                // text, for example a backspace or setText(""), and that is logged as a
                // delete-style clear of the previous term.
                if (count == 0) {
                    mParticleLogger.onClearSearchEntry(launchedFrom.searchType, lastSearchTerm,
                        SearchClearMethod.DeleteSearchEntry)
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable) {
                lastSearchTerm = s.toString()
            }
        })

        // Only IME_ACTION_SEARCH is consumed by returning true. Other editor actions return false
        // and keep their default handling.
        searchViewEditText?.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->

            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                hideKeyboard(context)
                searchViewEditText?.clearFocus()
                val term = v.text.toString()
                // An empty term only dismisses the keyboard and submits nothing.
                if (term.isNotEmpty()) {
                    // The text is pushed again before submitSearch so the view model's current
                    // term matches what is submitted.
                    searchScreenViewModel?.onSearchTextChanged(term)
                    searchScreenViewModel?.submitSearch(term)
                    searchSubmitMethod = SearchSubmitMethod.SearchButtonTap
                }
                return@OnEditorActionListener true
            }
            return@OnEditorActionListener false
        })

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // valueOf by name requires SearchLaunchedFrom to have a constant with the same name as
        // each LaunchedFrom value. Otherwise it throws IllegalArgumentException.
        searchScreenViewModel =
            SearchScreenViewModel(appRepository, LibraryItemMapper(), MediaMapper(), UserMapper(), mParticleLogger, SearchLaunchedFrom.valueOf(launchedFrom.name))

        searchScreenViewModel ?: return

        searchScreenAdapter.setOnClickCourseItemListener(object : OnClickCourseItemListener {
            override fun onClickCourseItem(courseSummary: CourseSummaryItem?) {

                // Both the wrapper and its inner courseSummary must be non-null. If either is
                // null, nothing is logged and nothing opens.
                courseSummary ?: return

                val courseSummaryVar = courseSummary.courseSummary
                courseSummaryVar ?: return

                with(mParticleLogger) {
                    val searchType = launchedFrom.searchType
                    // The tap is logged here, before the view model handles the click. Course
                    // launching itself comes back through courseLaunches below.
                    onTapSearchResult(searchType, lastSearchTerm, courseId = courseSummaryVar.id,
                        courseName = courseSummaryVar.name)
                }

                searchScreenViewModel?.onClickCourse(courseSummary)
            }

            override fun onClickCourseItem(courseMeta: CourseMeta) {
            }
        })

        searchScreenAdapter.setOnClickLibraryItem9ControlListener(object : OnClickLibraryItem9ControlListener {
            override fun onClickLibraryItem9Control(item: LibraryItemSummary) {
                val id = item.id
                // Items with an empty id are ignored, so no controls overlay is shown for them.
                if (TextUtils.isEmpty(id)) {
                    return
                }
                bindLibraryItemControlsView(item)
            }
        })

        searchScreenAdapter.setOnClickUriListener(object : OnClickUriListener {
            override fun onClickUri(uri: String) {
                searchScreenViewModel?.onClickUri(uri)
                // trim with it <= ' ' strips leading and trailing spaces and control characters,
                // for example "  yoga\n" becomes "yoga". A term that is blank after trimming is
                // not saved.
                val term = searchViewEditText?.text.toString().trim { it <= ' ' }
                if (!TextUtils.isEmpty(term)) {
                    saveSearchTerm(term)
                }
            }
        })

        // Clicks arrive untyped and are cast to LibraryItemSummary. The typed term is saved to
        // history before the click is forwarded.
        searchScreenAdapter.libraryItemClicks.subscribe { any ->
            val libraryItem = any as LibraryItemSummary

            val term = searchViewEditText?.text.toString().trim { it <= ' ' }
            if (!TextUtils.isEmpty(term)) {
                saveSearchTerm(term)
            }
            searchScreenViewModel?.onClickLibraryItem(libraryItem)
        }

        // The view model emits the item to open, and the fragment pushes a LibraryItemFragment for
        // it on the UI thread.
        searchScreenViewModel?.libraryItemOpens?.observeOnUIThread {
            pushView(LibraryItemFragment.create(it, false))
        }

        searchScreenAdapter.setOnClickUserListener(object : OnClickUserListener {
            override fun onClickUser(user: User) {
                searchScreenViewModel?.onClickUser(user)
                val term = searchViewEditText?.text.toString().trim { it <= ' ' }
                if (!TextUtils.isEmpty(term)) {
                    saveSearchTerm(term)
                }
            }
        })

        searchScreenAdapter.setListener(object : AdapterSearchScreen.Listener {
            override fun onClearRecentSearches() {
                // The history is cleared first so that updateSearchContent then finds it empty and
                // shows the "search anything" placeholder.
                clearSearchTerms()
                updateSearchContent()
            }

            override fun onClickSuggestion(searchTerm: String) {
                searchSubmitMethod = SearchSubmitMethod.HistoryTermTap
                searchScreenViewModel?.onHistoryTermTapped(searchTerm)
                // setText runs the TextWatcher, so the view model receives the term a second time
                // through onSearchTextChanged, and lastSearchTerm becomes the tapped term.
                searchViewEditText?.setText(searchTerm)
                if (searchViewEditText != null) {
                    // Moves the caret to the end of the inserted term. For "sleep" the selection
                    // is 5.
                    searchViewEditText?.setSelection(searchViewEditText?.text?.length ?: 0)
                }
                val context = context
                hideKeyboard(context)
                searchViewEditText?.clearFocus()
            }
        })

        searchScreenViewModel?.let {

            it.courseLaunches
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { any ->
                    val courseSummary = any as CourseSummaryItem
                    courseLauncher.launch(courseSummary.courseSummary, courseSummary.extras)
                }.addTo(compositeSubscription)

            it.searchResultTaps
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { searchResultTapped: SearchResultTapped ->
                    with(mParticleLogger) {
                        // lastSearchTerm is read when the tap event arrives, not when the item was
                        // tapped.
                        val searchTerm = lastSearchTerm
                        val searchType = launchedFrom.searchType

                        // Each result type fills a different pair of id and name parameters on the
                        // same analytics call, with the tapped title as the name.
                        when (searchResultTapped.type) {
                            SearchResultTappedType.LibraryItem -> onTapSearchResult(
                                searchType,
                                searchTerm,
                                libraryItemId = searchResultTapped.id,
                                libraryItemTitle = searchResultTapped.title)
                            SearchResultTappedType.Publisher -> onTapSearchResult(
                                searchType,
                                searchTerm,
                                publisherId = searchResultTapped.id,
                                publisherName = searchResultTapped.title)
                            SearchResultTappedType.Interest -> onTapSearchResult(
                                searchType,
                                searchTerm,
                                interestId = searchResultTapped.id,
                                interestName = searchResultTapped.title)
                        }
                    }
                }.addTo(compositeSubscription)

        }


        // Observed with this fragment as lifecycle owner. Each emission chooses one of four screen
        // states: loading, empty field, error, or results/no results.
        searchScreenViewModel?.searchSection()?.observe(this, Observer<LibrarySearchSection> { librarySearchSection ->

            if (librarySearchSection == null) {
                return@Observer
            }

            if (librarySearchSection.isLoading) {
                // Loading hides both the placeholder and the list so that only the progress bar is
                // visible.
                showPlaceHolderView(false)
                showView(searchProgressBar, true)
                showView(recyclerView, false)

            } else {

                val term = searchViewEditText?.text.toString().trim { it <= ' ' }
                // A section that arrives after the field was emptied is ignored, and the
                // recent-search view is shown instead.
                if (TextUtils.isEmpty(term)) {
                    updateSearchContent()
                    return@Observer
                }

                if (librarySearchSection.error != null) {
                    // The trimmed term is substituted into search_no_result with the device
                    // locale. Pull-to-refresh is turned off while the error placeholder is shown.
                    updatePlaceHolder(R.drawable.it_ui_ic_explore_search_no_result,
                        String.format(Locale.getDefault(), getString(R.string.search_no_result), term),
                        getString(R.string.search_no_result_sub))
                    showView(searchProgressBar, false)
                    showView(recyclerView, false)
                    swipeRefreshLayout?.isEnabled = false
                    return@Observer
                }
                // Stops any pull-to-refresh spinner whether or not results came back.
                swipeRefreshLayout?.isRefreshing = false
                // Refresh is enabled only when there are results. Empty or null lists show the
                // same no-result placeholder as an error.
                if ((librarySearchSection.uiElementList != null) && librarySearchSection.uiElementList.size > 0) {
                    searchScreenAdapter.setItems(librarySearchSection.uiElementList)

                    showPlaceHolderView(false)
                    showView(recyclerView, true)
                    showView(searchProgressBar, false)

                    swipeRefreshLayout?.isEnabled = true
                } else {
                    updatePlaceHolder(R.drawable.it_ui_ic_explore_search_no_result,
                        String.format(Locale.getDefault(), getString(R.string.search_no_result), term),
                        getString(R.string.search_no_result_sub))
                    showView(recyclerView, false)
                    showView(searchProgressBar, false)
                    swipeRefreshLayout?.isEnabled = false
                }
            }
        })

        // refresh the view
        searchViewEditText?.requestFocus()
        // The screen opens with focus and keyboard in the field and shows the history or the
        // placeholder, before any search section arrives.
        showKeyboard(context)
        updateSearchContent()
    }

    /**
     * Reads the comma-joined history, puts a new term first and keeps at most ten. For example,
     * with "a,b,c,d,e,f,g,h,i,j" stored, saving "k" stores "k,a,b,c,d,e,f,g,h,i". A term already
     * present leaves the stored string unchanged, so it is not moved to the front.
     */
    private fun saveSearchTerm(searchTerm: String) {
        val list: ArrayList<String>
        // The empty case is handled separately so that an empty stored string does not become a
        // list holding one blank entry.
        if (TextUtils.isEmpty(recentSearchTerms)) {
            list = ArrayList()
        } else {
            list = ArrayList(listOf(*TextUtils.split(recentSearchTerms, ",")))
        }

        if (!list.contains(searchTerm)) {
            list.add(0, searchTerm)
            storage.putString("recent_search_terms", TextUtils.join(",", if (list.size > 10) list.subList(0, 10) else list))
        }
    }

    private fun clearSearchTerms() {
        // Removing the key makes recentSearchTerms fall back to its empty default.
        storage.remove("recent_search_terms")
    }

    /**
     * Read from storage on each access, so every caller sees the latest saved or cleared value.
     */
    private val recentSearchTerms: String?
        get() = storage.getString("recent_search_terms", "")

    /**
     * Always disables pull-to-refresh, since history and the placeholder have nothing to refresh.
     */
    private fun updateSearchContent() {
        swipeRefreshLayout?.isEnabled = false
        if (TextUtils.isEmpty(recentSearchTerms)) {
            updatePlaceHolder(R.drawable.it_ui_ic_explore_search_grey_large, getString(R.string.search_anything), getString(R.string.search_anything_sub))
            showView(searchProgressBar, false)
            showView(recyclerView, false)
        } else {

            // Replaces any previous results in the adapter with the history list.
            searchScreenAdapter.setItems(buildRecentSearchList())

            showPlaceHolderView(false)
            showView(recyclerView, true)
            showView(searchProgressBar, false)
        }
    }

    private fun buildRecentSearchList(): List<UIElement> {
        val uiElements = ArrayList<UIElement>()

        // Called only when the stored history is non-empty, so the split yields at least one term.
        val recentSearchTerms = TextUtils.split(recentSearchTerms, ",")

        // first one is item title
        val item = UIElement()
        item.type = UIElementType.SUGGESTIONS_TITLE
        uiElements.add(item)

        // One row per stored term, newest first. For example, "yoga,sleep" gives a title element
        // followed by two text elements.
        for (term in recentSearchTerms) {
            val element = UIElement()
            element.type = UIElementType.SUGGESTIONS_TEXT
            element.title = term
            uiElements.add(element)
        }

        return uiElements
    }

    private fun updatePlaceHolder(resId: Int, title: String, subTitle: String) {
        // The placeholder is made visible before its content is set. Callers hide the list and
        // progress bar themselves.
        showPlaceHolderView(true)
        placeHolderIcon?.setImageResource(resId)
        placeHolderTitle?.text = title
        placeHolderSubTitle?.text = subTitle
    }

    /**
     * GONE, not INVISIBLE, so the hidden placeholder takes no layout space.
     */
    private fun showPlaceHolderView(isShow: Boolean) {
        if (isShow) {
            placeHolderIcon?.visibility = View.VISIBLE
            placeHolderTitle?.visibility = View.VISIBLE
            placeHolderSubTitle?.visibility = View.VISIBLE
        } else {
            placeHolderIcon?.visibility = View.GONE
            placeHolderTitle?.visibility = View.GONE
            placeHolderSubTitle?.visibility = View.GONE
        }
    }

    /**
     * A null view is ignored, so this can be called before views are bound or after they are
     * cleared.
     */
    private fun showView(view: View?, isShow: Boolean) {
        view?.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    /*******
     * LibraryItemControlsView section
     */
    private fun bindLibraryItemControlsView(item: LibraryItemSummary) {

        // A user who is not logged in is sent to authentication and no controls are shown.
        if (!sessionManager.isLoggedIn()) {
            AuthenticationActivity.start(context)
            return
        }

        val libraryItem = LibraryItemMapper.map(item, MediaMapper(), UserMapper())

        val activity = activity
        // The overlay is added only while the fragment is attached to an activity and the mapper
        // returned an item.
        if (activity != null && isAdded && libraryItem != null) {

            // Any earlier overlay is detached from its parent first, so taps on several items
            // leave only one controls view in the activity.
            if (libraryItemControlsView != null) {
                (libraryItemControlsView!!.parent as ViewGroup).removeView(libraryItemControlsView)
            }

            libraryItemControlsView = LibraryItemControlsView(activity)

            // The overlay is added to the activity's content at full width and height, on top of
            // the fragment's views rather than inside them.
            this.activity?.addContentView(libraryItemControlsView,
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))

            // Bound by library item id only, with no playlist and no analytics object.
            libraryItemControlsView?.bind(libraryItemId = libraryItem.id,
                playlist = null,
                playableType = PlayableType.LibraryItem,
                context = activity,
                libraryItem9Analytics = null)

            libraryItemControlsView?.show(true)
        }
    }

    companion object {

        /**
         * Argument key whose int value is a LaunchedFrom ordinal, read in onCreate.
         */
        private const val BK_LAUNCHED_FROM = "BK_LAUNCHED_FROM"

    }


}
