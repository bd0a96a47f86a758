/*
 * Renders one language settings row: the device language name with its circular flag, and the
 * preferred content languages as a horizontal flag list or, when there are none, a subtitle. Taps
 * on the row itself and on any flag in the list are both forwarded as the bound settingsItem
 * through profileSettingsItemViewClicks. The injected view model drives the display through two
 * streams subscribed in init. getLanguageDetails feeds the view model the current language and
 * refreshes it, and onDestroy clears the view model's disposables before the base teardown.
 */
package co.welvotro.android.settings.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import co.welvotro.android.InsightApplication
import co.welvotro.android.base.ConstraintLayoutWithLifecycle
import co.welvotro.android.settings.model.SettingsItem
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import kotlinx.android.synthetic.main.profile_settings_item_with_image_view.view.*
import unnamed.GlideOptionsFactory
import com.bumptech.glide.Glide as ImageLoader
import unnamed.LanguageFlagUtils
import unnamed.ProfileSettingsLanguageViewModel
import unnamed.R
import unnamed.SelectedLanguagesAdapter
import unnamed.throttleClicks
import unnamed.withStream

class ProfileSettingsLanguageView(context: Context) : ConstraintLayoutWithLifecycle(context) {

  /**
   * Shared by the row click path and the flag-list click path, so subscribers see both the same
   * way.
   */
  private val profileSettingsItemViewClicksSubject = PublishSubject.create<SettingsItem>()
  val profileSettingsItemViewClicks: Observable<SettingsItem> = profileSettingsItemViewClicksSubject.hide()

  private lateinit var selectedLanguagesAdapter: SelectedLanguagesAdapter

  /**
   * Must be assigned before the first click, since both click handlers read it and reading an
   * unset lateinit throws.
   */
  lateinit var settingsItem: SettingsItem

  lateinit var profileSettingsLanguageViewModel: ProfileSettingsLanguageViewModel

  init {
    // Injection has to come first, as the view model is read further down in this init block.
    InsightApplication.applicationComponent().inject(this)

    val itemHeight = context.resources.getDimensionPixelSize(R.dimen.profile_setting_item_height)
    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight)
    View.inflate(context, R.layout.profile_settings_item_with_image_view, this)
    setBackgroundResource(R.drawable.profile_settings_item_selector)

    val selectedLanguagesAdapter = SelectedLanguagesAdapter().apply {
      autoDispose(itemViewClicks.subscribe {
        profileSettingsItemViewClicksSubject.onNext(settingsItem)
      })
    }
    this.selectedLanguagesAdapter = selectedLanguagesAdapter
    countryFlagsRecyclerView.apply {
      // reverseLayout is true, so flags are placed starting from the end of the row.
      layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, true)
      adapter = selectedLanguagesAdapter
    }

    autoDispose(throttleClicks().subscribe {
      profileSettingsItemViewClicksSubject.onNext(settingsItem)
    })

    profileSettingsLanguageViewModel.run {
      autoDispose(deviceLanguage withStream {
        profileSettingItemsTitle.text = it.name
        ImageLoader.with(context)
            .load(LanguageFlagUtils.getFlagResource(it, context))
            .circleCrop()
            .placeholder(R.drawable.it_ui_placeholder_circle_grey)
            .apply(GlideOptionsFactory.createOptions())
            .into(flagImageView)
      })

      autoDispose(preferredContentLanguages withStream {
        // An empty list hides the flags and shows the subtitle instead; otherwise the flags are
        // shown, the subtitle is hidden and the adapter gets the list.
        if (it.isEmpty()) {
          countryFlagsRecyclerView.visibility = View.GONE
          profileSettingItemsSubTitle.visibility = View.VISIBLE
        } else {
          countryFlagsRecyclerView.visibility = View.VISIBLE
          profileSettingItemsSubTitle.visibility = View.GONE
          selectedLanguagesAdapter.setLanguages(it)
        }
      })
    }
  }


  fun getLanguageDetails() {
    profileSettingsLanguageViewModel.run {
      // Pushes the view model's current language value into its selection subject, then refreshes.
      languageSelectedSubject.onNext(currentLanguage.value())
      refresh()
    }
  }

  override fun onDestroy() {
    with(profileSettingsLanguageViewModel) {
      disposables.clear()
    }
    super.onDestroy()
  }
}
