/*
 * Lets the user pick filter options for a list of meditation content and returns the chosen
 * options to the caller as the activity result. getIntent packs the screen, sort, topic and
 * earlier selection into extras, and onCreate reads them back under the same keys to build a
 * FilterViewModel, which holds the selection state. Each option tap goes through per-type
 * selection rules in onCreate, then asks the view model for a new result count. The view model's
 * streams drive the list rows, the loading spinner, the submit label, the advanced filter fragment
 * and the final result. Submit strips the "all" placeholders before handing the selection back to
 * the view model.
 */
package co.welvotro.android.meditation.filter.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.drawable.Animatable
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import co.welvotro.android.InsightApplication
import co.welvotro.android.courses.LanguageRepository
import co.welvotro.android.meditation.MeditationContentScreen
import co.welvotro.android.meditation.filter.FilterOption
import co.welvotro.android.meditation.filter.FilterType
import co.welvotro.android.meditation.sort.SortOption
import co.welvotro.android.ui.module.view.InsightRecyclerView
import co.welvotro.android.ui.module.view.InsightToolbar
import co.welvotro.timer.ui.activity.BaseActivity


import io.reactivex.Completable

import java.io.Serializable
import java.util.Locale

import javax.inject.Inject

import unnamed.AdvancedFiltersFragment
import unnamed.DeviceUtils
import unnamed.DimensionUtils
import unnamed.FilterViewModel
import unnamed.MeditationRepository
import unnamed.R
import unnamed.addRippleEffect
import unnamed.clicks
import com.jakewharton.rxbinding3.appcompat.navigationClicks
import unnamed.disposeWith
import unnamed.subscribeNext

class FilterOptionsActivity : BaseActivity() {
    companion object {
    /**
     * The extra keys written here must match the ones onCreate reads; a renamed key makes onCreate
     * treat the extra as missing.
     */
    fun getIntent(
        context: Context,
        title: String,
        meditationContentScreen: MeditationContentScreen,
        runtimeSortOption: SortOption,
        topicIdentifier: String?,
        lastSelectedFilterOptions: List<FilterOption>
    ): Intent {
        val intent = Intent(context, FilterOptionsActivity::class.java)
        intent.putExtra("BK_TITLE", title)
        intent.putExtra("BK_CONTENT_SCREEN", meditationContentScreen)
        intent.putExtra("BK_RUNTIME_SORT", runtimeSortOption)
        intent.putExtra("BK_TOPIC_IDENTIFIER", topicIdentifier)
        // The cast throws ClassCastException if the list passed in is not Serializable at runtime.
        intent.putExtra("BK_SELECTED_FILTER_OPTIONS", lastSelectedFilterOptions as Serializable)
        return intent
    }
    }

  @Inject lateinit var meditationRepository: MeditationRepository
  @Inject lateinit var languageRepository: LanguageRepository

  private lateinit var filterViewModel: FilterViewModel

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Phones are locked to portrait, while tablets follow the device orientation.
    requestedOrientation = if (DeviceUtils.isTablet(this)) ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    // Injection must run before the view model is built below, because it fills the lateinit
    // repositories passed to it.
    InsightApplication.component().inject(this)
    setContentView(R.layout.filter_options_activity)

    // A missing or wrongly typed screen or sort extra ends the activity before the view model
    // exists. From here on, both values can be cast without a check.
    if (!intent.hasExtra("BK_CONTENT_SCREEN") || intent.getSerializableExtra("BK_CONTENT_SCREEN") !is MeditationContentScreen) {
      onBackPressed()
      return
    }

    val meditationContentScreen = intent.getSerializableExtra("BK_CONTENT_SCREEN") as MeditationContentScreen
    if (!intent.hasExtra("BK_RUNTIME_SORT") || intent.getSerializableExtra("BK_RUNTIME_SORT") !is SortOption) {
      onBackPressed()
      return
    }

    val runtimeSortOption = intent.getSerializableExtra("BK_RUNTIME_SORT") as SortOption
    // A missing title becomes the empty string, so the titlecase and format calls below never see
    // null.
    val title = if (intent.getStringExtra("BK_TITLE") == null) "" else intent.getStringExtra("BK_TITLE")!!
    val topicIdentifier = intent.getStringExtra("BK_TOPIC_IDENTIFIER")
    val lastSelectedFilterOptions: List<FilterOption> = if (intent.hasExtra("BK_SELECTED_FILTER_OPTIONS"))
      // The cast is unchecked: the element type is not verified here, so a list of some other type
      // would fail only when an element is read as a FilterOption.
      intent.getSerializableExtra("BK_SELECTED_FILTER_OPTIONS") as List<FilterOption>
      else emptyList()
    this.filterViewModel = FilterViewModel(
        meditationContentScreen,
        runtimeSortOption,
        topicIdentifier,
        meditationRepository,
        loggedInUserRepository,
        languageRepository,
        lastSelectedFilterOptions,
        mParticleLogger,
        exits
    )


    val toolbar = findViewById<InsightToolbar>(R.id.filterOptionsActivityToolbar)!!
    toolbar.navigationIcon = ContextCompat.getDrawable(this, R.drawable.ic_close_icon)
    toolbar.navigationClicks()
        .subscribe { onBackPressed() }
    toolbar.setTitleStyle(InsightToolbar.TitleStyle.Normal)
    toolbar.setCustomTitle(title.replaceFirstChar { it.titlecase(Locale.getDefault()) })

    val filterOptionsAdapter = FilterOptionsAdapter(this)
    filterOptionsAdapter.filterOptionClicks
        .subscribe { filterOption ->
          val viewModel = filterViewModel
          // Language, Type and Genre share one rule set, each built around its own "all" option.
          // For example, with only the "all languages" option selected, tapping a single language
          // toggles "all" first and then the tapped option. The fallback check then finds a
          // language option still selected and leaves "all" alone.
          when (filterOption.filterType) {
            FilterType.Language -> {
              val allLanguagesSelected = viewModel.selectedFilterOptions.any { it.identifier == viewModel.allLanguagesFilterOption.identifier }
              // Tapping "all" clears the selection, tapping a single option drops "all"
              if (filterOption.identifier == viewModel.allLanguagesFilterOption.identifier && !allLanguagesSelected) {
                // toList() iterates over a snapshot, so toggles made inside the loop do not change
                // which options are visited. This snapshot covers only the selected language
                // options.
                viewModel.selectedFilterOptions.toList().filter { it.filterType == FilterType.Language }.map { viewModel.toggleFilterOption(it) }
              } else if (filterOption.identifier != viewModel.allLanguagesFilterOption.identifier && allLanguagesSelected) {
                viewModel.toggleFilterOption(viewModel.allLanguagesFilterOption)
              }
              viewModel.toggleFilterOption(filterOption)
              val anyLanguageSelected = viewModel.selectedFilterOptions.any { it.filterType == FilterType.Language }
              // Falls back to "all" when no option of this type is left
              if (filterOption.identifier == viewModel.allLanguagesFilterOption.identifier && !anyLanguageSelected) {
                viewModel.toggleFilterOption(viewModel.allLanguagesFilterOption)
              } else if (filterOption.identifier != viewModel.allLanguagesFilterOption.identifier && !anyLanguageSelected) {
                viewModel.toggleFilterOption(viewModel.allLanguagesFilterOption)
              }
            }
            // Same rules as the Language branch, but for Type options and the "all types" option.
            FilterType.Type -> {
              val allTypesSelected = viewModel.selectedFilterOptions.any { it.identifier == viewModel.allTypesFilterOption.identifier }
              if (filterOption.identifier == viewModel.allTypesFilterOption.identifier && !allTypesSelected) {
                viewModel.selectedFilterOptions.toList().filter { it.filterType == FilterType.Type }.map { viewModel.toggleFilterOption(it) }
              } else if (filterOption.identifier != viewModel.allTypesFilterOption.identifier && allTypesSelected) {
                viewModel.toggleFilterOption(viewModel.allTypesFilterOption)
              }
              viewModel.toggleFilterOption(filterOption)
              val anyTypeSelected = viewModel.selectedFilterOptions.any { it.filterType == FilterType.Type }
              if (filterOption.identifier == viewModel.allTypesFilterOption.identifier && !anyTypeSelected) {
                viewModel.toggleFilterOption(viewModel.allTypesFilterOption)
              } else if (filterOption.identifier != viewModel.allTypesFilterOption.identifier && !anyTypeSelected) {
                viewModel.toggleFilterOption(viewModel.allTypesFilterOption)
              }
            }
            // Same rules as the Language branch, but for Genre options and the "all genres"
            // option.
            FilterType.Genre -> {
              val allGenresSelected = viewModel.selectedFilterOptions.any { it.identifier == viewModel.allGenresFilterOption.identifier }
              if (filterOption.identifier == viewModel.allGenresFilterOption.identifier && !allGenresSelected) {
                viewModel.selectedFilterOptions.toList().filter { it.filterType == FilterType.Genre }.map { viewModel.toggleFilterOption(it) }
              } else if (filterOption.identifier != viewModel.allGenresFilterOption.identifier && allGenresSelected) {
                viewModel.toggleFilterOption(viewModel.allGenresFilterOption)
              }
              viewModel.toggleFilterOption(filterOption)
              val anyGenreSelected = viewModel.selectedFilterOptions.any { it.filterType == FilterType.Genre }
              if (filterOption.identifier == viewModel.allGenresFilterOption.identifier && !anyGenreSelected) {
                viewModel.toggleFilterOption(viewModel.allGenresFilterOption)
              } else if (filterOption.identifier != viewModel.allGenresFilterOption.identifier && !anyGenreSelected) {
                viewModel.toggleFilterOption(viewModel.allGenresFilterOption)
              }
            }
            FilterType.Advanced -> {
              // first() throws NoSuchElementException if the tapped advanced option has no entry
              // in filterOptionsWithCheckedInfoList.
              val advancedFilterOption = viewModel.filterOptionsWithCheckedInfoList.first { it.filterOption.identifier == filterOption.identifier }
              // An unchecked advanced option is not toggled here. It is remembered as pending, and
              // the topic chooser opens. The option is only toggled once a topic arrives through
              // the fragment's topicSelections callback.
              if (!advancedFilterOption.isChecked) {
                viewModel.pendingAdvancedFilterOption = filterOption
                viewModel.showAdvancedFilterSubject.onNext(filterOption)
                // Re-emits the current list so the adapter rebuilds its rows from the view model's
                // state, which is unchanged, rather than from the tap.
                viewModel.filterOptionsWithCheckedInfoSubject.onNext(viewModel.filterOptionsWithCheckedInfoList)
              } else {
                // Unchecking drops the topic that was attached when the option was selected.
                filterOption.associatedTopic = null
                viewModel.toggleFilterOption(filterOption)
              }
            }
            FilterType.Audio -> {
              // Each audio option has an opposite. If the opposite of the tapped option is
              // currently selected, it is toggled before the tapped option, so a pair never stays
              // selected together.
              val firstAudioFilterOption = viewModel.filterOptionProvider.firstAudioFilterOption
              val firstAudioFilterOptionOpposite = viewModel.filterOptionProvider.firstAudioFilterOptionOpposite
              val secondAudioFilterOption = viewModel.filterOptionProvider.secondAudioFilterOption
              val secondAudioFilterOptionOpposite = viewModel.filterOptionProvider.secondAudioFilterOptionOpposite
              // Audio options come in pairs that exclude each other
              if (filterOption.identifier == firstAudioFilterOption.identifier
                  && viewModel.selectedFilterOptions.any { it.identifier == firstAudioFilterOptionOpposite.identifier }) {
                viewModel.toggleFilterOption(firstAudioFilterOptionOpposite)
              } else if (filterOption.identifier == firstAudioFilterOptionOpposite.identifier
                  && viewModel.selectedFilterOptions.any { it.identifier == firstAudioFilterOption.identifier }) {
                viewModel.toggleFilterOption(firstAudioFilterOption)
              } else if (filterOption.identifier == secondAudioFilterOption.identifier
                  && viewModel.selectedFilterOptions.any { it.identifier == secondAudioFilterOptionOpposite.identifier }) {
                viewModel.toggleFilterOption(secondAudioFilterOptionOpposite)
              } else if (filterOption.identifier == secondAudioFilterOptionOpposite.identifier
                  && viewModel.selectedFilterOptions.any { it.identifier == secondAudioFilterOption.identifier }) {
                viewModel.toggleFilterOption(secondAudioFilterOption)
              }
              viewModel.toggleFilterOption(filterOption)
            }
            else -> viewModel.toggleFilterOption(filterOption)
          }
          // Completable.complete() finishes as soon as it is subscribed, so getTotalResults runs
          // right after the toggles above. The subscription is held in the view model's
          // compositeDisposable.
          Completable.complete()
              .subscribe { viewModel.getTotalResults() }
              .disposeWith(viewModel.compositeDisposable)
        }

    val recyclerView = findViewById<InsightRecyclerView>(R.id.filterOptionsActivityRecyclerView)!!
    // The shadow appears once the list is scrolled away from its top (offset above 0) and goes
    // away again at the top.
    recyclerView.verticallyScrolls
        .subscribe {
          val verticalOrigin = it
          val toolbarShadow = findViewById<InsightToolbar>(R.id.filterOptionsActivityToolbar)!!
          setToolbarElevation(verticalOrigin > 0, toolbarShadow)
        }
    val insightRecycler = findViewById<InsightRecyclerView>(R.id.filterOptionsActivityRecyclerView)!!
    insightRecycler.adapter = filterOptionsAdapter
    val insightRecycler2 = findViewById<InsightRecyclerView>(R.id.filterOptionsActivityRecyclerView)!!
    insightRecycler2.layoutManager = LinearLayoutManager(this)

    val appCompatTextView = findViewById<AppCompatTextView>(R.id.filterOptionsActivitySubmitTextView)!!
    appCompatTextView.addRippleEffect()
    val appCompatTextView2 = findViewById<AppCompatTextView>(R.id.filterOptionsActivitySubmitTextView)!!
    appCompatTextView2.clicks()
        .subscribe { submitButtonTapped() }

    // Each emission replaces the adapter's whole row list and redraws with notifyDataSetChanged.
    filterViewModel.filterOptionsWithCheckedInfo
        .subscribeNext { filterOptionsWithCheckedInfo ->
          filterOptionsAdapter.filterOptionsWithCheckedInfo = filterOptionsWithCheckedInfo
          filterOptionsAdapter.rows.clear()
          // One header per filter type, followed by the options of that type
          for (firstOfType in filterOptionsAdapter.filterOptionsWithCheckedInfo.distinctBy { it.filterOption.filterType }) {
            val filterOption = firstOfType.filterOption
            // A type whose first option has displayAsTitle set gets no header row, and its options
            // follow the previous section directly.
            if (!filterOption.displayAsTitle) {
              val header = filterOptionsAdapter.context.getString(filterOption.filterType.title)
              filterOptionsAdapter.rows.add(FilterOptionsAdapter.Row.Header(header))
            }
            val optionsOfType = filterOptionsAdapter.filterOptionsWithCheckedInfo.filter { it.filterOption.filterType == filterOption.filterType }
            for (optionWithCheckedInfo in optionsOfType) {
              filterOptionsAdapter.rows.add(FilterOptionsAdapter.Row.Option(optionWithCheckedInfo))
            }
          }
          filterOptionsAdapter.notifyDataSetChanged()
        }

    filterViewModel.showsLoading
        .subscribeNext { busy ->
          val appCompatTextView6 = findViewById<AppCompatTextView>(R.id.filterOptionsActivitySubmitTextView)!!
          // Submit is disabled while loading, so the selection cannot be sent during a count
          // request.
          appCompatTextView6.isEnabled = !busy
          val appCompatImageView = findViewById<AppCompatImageView>(R.id.filterOptionsActivityLoadingView)!!
          if (busy) {
            (appCompatImageView.drawable as Animatable).start()
            val appCompatTextView8 = findViewById<AppCompatTextView>(R.id.filterOptionsActivitySubmitTextView)!!
            // The label is cleared so the spinner drawn over the submit area is the only content
            // shown.
            appCompatTextView8.text = ""
            appCompatImageView.visibility = View.VISIBLE
          } else {
            (appCompatImageView.drawable as Animatable).stop()
            appCompatImageView.visibility = View.GONE
          }
        }

    filterViewModel.totalResults
        .subscribeNext { totalResults ->
          val appCompatTextView4 = findViewById<AppCompatTextView>(R.id.filterOptionsActivitySubmitTextView)!!
          // The plural form is chosen from totalResults, which is also the format argument. For
          // example, 1 and 12 can pick different forms of R.plurals.total_results.
          appCompatTextView4.text = resources.getQuantityString(R.plurals.total_results, totalResults, totalResults)
        }

    filterViewModel.showAdvancedFilter
        .subscribeNext { selectedFilterOption ->
          val frameLayout = findViewById<FrameLayout>(R.id.filterOptionsActivityFrameLayout)!!
          frameLayout.visibility = View.VISIBLE

          // Only the last word of the option's title is used in the fragment title. For example,
          // "Guided Meditation" becomes "Meditation", and a title with no space is used whole.
          val selectedFilterTitle = getString(selectedFilterOption.titleResource)

          val advancedFilterTitle = String.format(
              Locale.getDefault(),
              getString(R.string.filter_page_advanced_filter),
              title,
              selectedFilterTitle.substringAfterLast(" ")
          )

          // The tapped option's identifier is passed to the fragment as the topic identifier it is
          // given.
          val advancedFiltersTopicIdentifier = selectedFilterOption.identifier
          val advancedFiltersFragment = AdvancedFiltersFragment()
          val arguments = Bundle()
          arguments.putString("TOPIC_FIRESTORE_PATH_IDENTIFIER", advancedFiltersTopicIdentifier)
          arguments.putString("FRAGMENT_TITLE", advancedFilterTitle)
          advancedFiltersFragment.arguments = arguments
          advancedFiltersFragment.topicSelections
              .subscribe { selectedTopic ->
                val pendingAdvancedFilterOption = filterViewModel.pendingAdvancedFilterOption ?: return@subscribe
                pendingAdvancedFilterOption.associatedTopic = selectedTopic
                filterViewModel.toggleFilterOption(pendingAdvancedFilterOption)
                filterViewModel.getTotalResults()
              }
          // Adding to the back stack lets onBackPressed pop this fragment before finishing. Using
          // replace means a second advanced option swaps out the fragment already in the
          // container.
          supportFragmentManager.beginTransaction()
              .setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom, R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom)
              .replace(R.id.filterOptionsActivityFrameLayout, advancedFiltersFragment, "AdvancedFiltersFragment")
              .addToBackStack("AdvancedFiltersFragment")
              .commit()
        }

    // The result is written into the same intent that started the activity, under the key
    // getIntent used for the earlier selection, so the caller reads it back the same way.
    filterViewModel.finishedSubmitting
        .subscribeNext { selectedFilterOptions ->
          intent.putExtra("BK_SELECTED_FILTER_OPTIONS", selectedFilterOptions as Serializable)
          setResult(Activity.RESULT_OK, intent)
          onBackPressed()
        }
  }

  /**
   * The back key, the toolbar close button and Submit always finish the activity, including while
   * the advanced fragment is shown: its back stack entry is dropped first, so the back press that
   * finishWithCustomAnimation hands on finishes instead of popping the fragment.
   */
  override fun onBackPressed() {
    supportFragmentManager.popBackStackImmediate()
    finishWithCustomAnimation()
  }

  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)
    // Side and bottom padding are applied only on tablets, and only when a configuration change
    // arrives. The padding is not set in onCreate.
    if (DeviceUtils.isTablet(this)) {
      val horizontalPadding = resources.getDimensionPixelSize(R.dimen.filter_view_side_padding)
      val verticalPadding = resources.getDimensionPixelSize(R.dimen.filter_view_bottom_padding)
      val view = findViewById<InsightRecyclerView>(R.id.filterOptionsActivityRecyclerView)!!
      view.setPadding(horizontalPadding, 0, horizontalPadding, verticalPadding)
    }
  }

  // Submits the selection without the "all" placeholder options
  private fun submitButtonTapped() {
      // Placeholders are matched by identifier, so any option that shares an "all" option's
      // identifier is dropped as well.
      val selectedFilterOptions = filterViewModel.selectedFilterOptions.filter {
        it.identifier != filterViewModel.allLanguagesFilterOption.identifier
            && it.identifier != filterViewModel.allTypesFilterOption.identifier
            && it.identifier != filterViewModel.allGenresFilterOption.identifier
      }
      // The filtered list goes to submitSubject. The activity finishes only when
      // finishedSubmitting emits, in the handler set up in onCreate.
      filterViewModel.submitSubject.onNext(selectedFilterOptions)
  }

  private fun setToolbarElevation(showShadow: Boolean, toolbar: InsightToolbar) {
    // Elevation is not set before Lollipop, so older devices get no scroll shadow.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
      return
    }
    // 4dp is converted to pixels for the toolbar's own context, and 0 removes the shadow.
    toolbar.elevation = if (showShadow) DimensionUtils.dpToPx(toolbar.context, 4.0f).toFloat() else 0f
  }
}
