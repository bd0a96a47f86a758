/*
 * Shows a settings list whose rows are built from adapterItems: dividers, a device-language
 * section, a content-language header and an embedded language grid. The grid row copies
 * allLanguagesWithDeviceLanguage and selectedLanguages into its own grid adapter only when its
 * view is created, so these should be set before that row is laid out. Clicks from every grid
 * created are forwarded into one subject. Binding fills the text and flag of the static rows and
 * refreshes the grid's adapter.
 */
package co.welvotro.android.multilingual.view

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import co.welvotro.android.common.model.Language
import co.welvotro.android.multilingual.viewModel.LanguageSettingsViewModel

import io.reactivex.subjects.PublishSubject

import unnamed.DividerView
import unnamed.GlideOptionsFactory
import com.bumptech.glide.Glide as ImageLoader
import unnamed.LanguageFlagUtils
import unnamed.R

class LanguageSettingsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // Each row kind carries the ordinal of its ViewType as the RecyclerView view type.
    sealed class AdapterItem(val viewType: Int) {
        class Divider : AdapterItem(ViewType.Divider.ordinal)
        class DeviceLanguageSection : AdapterItem(ViewType.DeviceLanguageSection.ordinal)
        class ContentLanguageHeader : AdapterItem(ViewType.ContentLanguageHeader.ordinal)
        class LanguageList : AdapterItem(ViewType.LanguageList.ordinal)
    }

    /**
     * onCreateViewHolder turns a view type back into a constant by ordinal, so the order of these
     * constants is what AdapterItem's view types mean.
     */
    enum class ViewType {
        Divider,
        DeviceLanguageSection,
        ContentLanguageHeader,
        LanguageList
    }

    var allLanguagesWithDeviceLanguage: LanguageSettingsViewModel.AllLanguagesWithDeviceLanguage? = null

    private val languageGridItemClicksSubject = PublishSubject.create<Language>()
    /**
     * hide() gives subscribers the click stream without access to onNext on the subject.
     */
    val languageGridItemClicks = languageGridItemClicksSubject.hide()

    val adapterItems = mutableListOf<AdapterItem>()

    /**
     * The grid receives this list reference when it is created, so assigning a new list here later
     * does not reach grids that already exist.
     */
    var selectedLanguages: List<Language> = mutableListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The view type is the ordinal set by AdapterItem, so indexing values() recovers the
        // constant. A number outside 0..3 would throw.
        return when (ViewType.values()[viewType]) {
            ViewType.Divider -> LanguageSettingsViewHolder(DividerView(parent.context))
            ViewType.DeviceLanguageSection -> LanguageSettingsViewHolder(DeviceLanguageInfoView(parent.context))
            ViewType.ContentLanguageHeader -> LanguageSettingsViewHolder(ContentLanguageHeaderView(parent.context))
            ViewType.LanguageList -> LanguageSettingsViewHolder(LanguageGridView(parent.context)
                    .apply {
                        gridAdapter.allLanguages = allLanguagesWithDeviceLanguage?.allLanguages
                                ?: mutableListOf()
                        gridAdapter.deviceLanguage = allLanguagesWithDeviceLanguage?.deviceLanguage
                        gridAdapter.selectedLanguages = selectedLanguages
                        gridAdapter.updateItems()
                        // Each newly created grid view adds its own subscription, and each one
                        // forwards clicks into the shared subject.
                        languageGridItemClicks.subscribe {
                            languageGridItemClicksSubject.onNext(it)
                        }
                    })
        }
    }

    override fun getItemCount() = adapterItems.size

    override fun getItemViewType(position: Int) = adapterItems[position].viewType

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = adapterItems[position]
        if (item is LanguageSettingsAdapter.AdapterItem.DeviceLanguageSection) {
            (holder.itemView as DeviceLanguageInfoView).apply {
                // The device language is read again from the view's repository on every bind, not
                // from allLanguagesWithDeviceLanguage.
                val deviceLanguage = languageRepository.deviceLanguage()
                findViewById<AppCompatTextView>(R.id.description)!!.text = context.getString(R.string.device_language_description, deviceLanguage.name)
                // The flag resource loads with a grey circle placeholder and is circle-cropped.
                ImageLoader.with(context)
                        .load(LanguageFlagUtils.flagResource(deviceLanguage, context))
                        .clone()
                        .placeholder(R.drawable.it_ui_placeholder_circle_grey)
                        .apply(GlideOptionsFactory.circleCropOptions())
                        .into(findViewById<ImageView>(R.id.flag)!!)
            }
        } else if (item is LanguageSettingsAdapter.AdapterItem.ContentLanguageHeader) {
            (holder.itemView as ContentLanguageHeaderView).apply {
                // The limit 5 is passed as the format argument of the message string.
                findViewById<AppCompatTextView>(R.id.contentDescriptionText)!!.text = context.getString(R.string.select_content_language_message_with_limit, 5)
            }
        } else if (item is LanguageSettingsAdapter.AdapterItem.LanguageList) {
            (holder.itemView as LanguageGridView).gridAdapter.notifyDataSetChanged()
        }
    }

    /**
     * One holder type wraps every row view. onBindViewHolder casts itemView according to the item
     * kind at that position.
     */
    data class LanguageSettingsViewHolder(val view: View) : RecyclerView.ViewHolder(view)
}
