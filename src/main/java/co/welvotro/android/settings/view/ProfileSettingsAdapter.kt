/*
 * Shows a settings screen as typed rows and sends row taps out as Rx streams. Setting
 * listOfSettingsItems maps each SettingsItem to an AdapterItem subtype whose type is a ViewType
 * ordinal. getItemViewType returns that ordinal, onCreateViewHolder builds the matching custom
 * view and wires its click streams into the adapter's subjects, and onBindViewHolder fills the
 * view from the row's SettingsItem. Night mode state is shared through lastNightModeState, which
 * switch rows read on every bind and invert when revertNightModeClickSubject emits.
 */
package co.welvotro.android.settings.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import co.welvotro.android.InsightApplication
import co.welvotro.android.R
import co.welvotro.android.base.BaseRecyclerViewAdapter
import co.welvotro.android.settings.model.SettingsItem
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class ProfileSettingsAdapter(private val context: Context) :
        BaseRecyclerViewAdapter<ProfileSettingsAdapter.AdapterItem>(DiffUtilCallback) {

    /**
     * Rows match by view type alone, so the HEADER1 and HEADER3 rows, both HeaderView, count as
     * the same item.
     */
    private object DiffUtilCallback : BaseDiffUtilCallback<AdapterItem>() {
        override fun areItemsTheSame(oldItem: AdapterItem, newItem: AdapterItem): Boolean {
            return oldItem.type == newItem.type
        }
    }

    /**
     * The ordinals of these entries are the int view types; AdapterItem, getItemViewType and
     * onCreateViewHolder all use ordinal, so reordering the entries changes the numbers but keeps
     * them consistent.
     */
    private enum class ViewType {
        ArrowView,
        NormalView,
        VersionView,
        EmptyView,
        LanguageView,
        SwitchView,
        SubscribeView,
        HeaderView,
        TitleView
    }

    /**
     * Each subtype carries its SettingsItem and fixes type to one ViewType ordinal; for example,
     * TitleView gets 8 because it is the ninth entry.
     */
    sealed class AdapterItem(val type: Int) {
        data class LanguageView(val settingsItem: SettingsItem) : AdapterItem(ViewType.LanguageView.ordinal)
        data class NormalView(val settingsItem: SettingsItem) : AdapterItem(ViewType.NormalView.ordinal)
        data class ArrowView(val settingsItem: SettingsItem) : AdapterItem(ViewType.ArrowView.ordinal)
        data class VersionView(val settingsItem: SettingsItem) : AdapterItem(ViewType.VersionView.ordinal)
        data class EmptyView(val settingsItem: SettingsItem) : AdapterItem(ViewType.EmptyView.ordinal)
        data class SwitchView(val settingsItem: SettingsItem) : AdapterItem(ViewType.SwitchView.ordinal)
        data class SubscribeView(val settingsItem: SettingsItem) : AdapterItem(ViewType.SubscribeView.ordinal)
        data class HeaderView(val settingsItem: SettingsItem) : AdapterItem(ViewType.HeaderView.ordinal)
        data class TitleView(val settingsItem: SettingsItem) : AdapterItem(ViewType.TitleView.ordinal)
    }

    /**
     * Each subject is private and exposed only through hide(), so subscribers can listen but
     * cannot emit.
     */
    private val profileSettingsItemClicksSubject: PublishSubject<SettingsItem> = PublishSubject.create()
    val profileSettingsItemClicks: Observable<SettingsItem> = profileSettingsItemClicksSubject.hide()
    private val nightModeClicksSubject: PublishSubject<Boolean> = PublishSubject.create()
    val nightModeClicks: Observable<Boolean> = nightModeClicksSubject.hide()

    private val profileSettingsSubscribeClicksSubject: PublishSubject<Boolean> = PublishSubject.create()
    val profileSettingsSubscribeClicks: Observable<Boolean> = profileSettingsSubscribeClicksSubject.hide()

    /**
     * This subject is public so outside code can emit Unit; every switch row created so far then
     * rebinds to the opposite of lastNightModeState.
     */
    val revertNightModeClickSubject: PublishSubject<Unit> = PublishSubject.create()
    private val revertNightModeClick: Observable<Unit> = revertNightModeClickSubject.hide()

    private val adapterItems: MutableList<AdapterItem> = ArrayList()

    /**
     * Holds the night mode state that switch rows show; onBindViewHolder and the revert handler
     * both read it.
     */
    var lastNightModeState : Boolean = false

    /** The rows shown: each item as the row of its kind (the list's diff callback tells rows apart). */
    var listOfSettingsItems: List<SettingsItem> = listOf()
        set(value) {
            field = value
            // The field is stored first, then every item is mapped to its row kind and passed to
            // replaceItems along with adapterItems.
            replaceItems(adapterItems, value.map { adapterItemOf(it) })
        }

    /**
     * Items not named in this when become ArrowView rows; LOGOUT alone becomes a NormalView row.
     */
    private fun adapterItemOf(item: SettingsItem): AdapterItem = when (item) {
        SettingsItem.TITLE -> AdapterItem.TitleView(item)
        SettingsItem.HEADER1, SettingsItem.HEADER3 -> AdapterItem.HeaderView(item)
        SettingsItem.LANGUAGE -> AdapterItem.LanguageView(item)
        SettingsItem.NIGHT_MODE -> AdapterItem.SwitchView(item)
        SettingsItem.SUBSCRIBE -> AdapterItem.SubscribeView(item)
        SettingsItem.EMPTY_ROW1, SettingsItem.EMPTY_ROW2, SettingsItem.EMPTY_ROW3 -> AdapterItem.EmptyView(item)
        SettingsItem.VERSION -> AdapterItem.VersionView(item)
        SettingsItem.LOGOUT -> AdapterItem.NormalView(item)
        else -> AdapterItem.ArrowView(item)
    }

    /**
     * Returns the ordinal that onCreateViewHolder matches against.
     */
    override fun getItemViewType(position: Int): Int {

        return adapterItems[position].type

    }

    /**
     * Click subscriptions are made once per created view, not per bind, so a recycled view keeps
     * forwarding to the same subject; each subscription is handed to the view's autoDispose.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any type outside the ViewType ordinals throws IllegalArgumentException.
        when (viewType) {
            ViewType.EmptyView.ordinal -> {
                return ViewHolder(EmptyItemView(context))
            }

            // Plain and arrow rows share one view class and differ only in the flag passed at bind
            // time.
            ViewType.NormalView.ordinal, ViewType.ArrowView.ordinal -> {
                return ViewHolder(ProfileSettingsItemView(context).apply {
                    autoDispose(profileSettingsItemViewClicks.subscribe {
                        profileSettingsItemClicksSubject.onNext(it)
                    })
                })
            }

            ViewType.VersionView.ordinal -> {
                return ViewHolder(ProfileSettingsItemVersionView(context).apply {
                    autoDispose(profileSettingsItemViewClicks.subscribe {
                        profileSettingsItemClicksSubject.onNext(it)
                    }
                    )
                })
            }

            ViewType.LanguageView.ordinal -> {
                return ViewHolder(ProfileSettingsLanguageView(context).apply {
                    autoDispose(profileSettingsItemViewClicks.subscribe {
                        profileSettingsItemClicksSubject.onNext(it)
                    })
                })
            }

            ViewType.SwitchView.ordinal -> {
                return ViewHolder(SwitchItemView(context).apply {
                    autoDispose(darkModeClicks.subscribe {
                        nightModeClicksSubject.onNext(it)
                    })

                    // On a revert signal the switch is set to !lastNightModeState without the
                    // adapter's state field changing.
                    autoDispose(revertNightModeClick.subscribe{
                        bind(!lastNightModeState)
                    })
                })
            }

            ViewType.HeaderView.ordinal -> {
                return ViewHolder(HeaderItemView(context))
            }

            ViewType.TitleView.ordinal -> {
                return ViewHolder(TitleItemView(context))
            }

            ViewType.SubscribeView.ordinal -> {
                return ViewHolder(SubscribeItemView(context).apply {
                    autoDispose(profileSettingsSubscribeClicks.subscribe {
                        profileSettingsSubscribeClicksSubject.onNext(true)
                    })
                })
            }
            else -> throw IllegalArgumentException("Unsupported ViewType")
        }
    }

    /**
     * The count comes from adapterItems, the same list that getItemViewType and onBindViewHolder
     * index, so positions agree.
     */
    override fun getItemCount(): Int {
        return adapterItems.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Each branch casts itemView to the view class that onCreateViewHolder built for the same
        // type; NormalView binds with false and ArrowView with true.
        when (val item = adapterItems[position]) {

            is AdapterItem.NormalView -> {
                (holder.itemView as ProfileSettingsItemView).bind(item.settingsItem, false)
            }

            is AdapterItem.ArrowView -> {
                (holder.itemView as ProfileSettingsItemView).bind(item.settingsItem, true)
            }

            is AdapterItem.VersionView -> {
                ((holder.itemView as ProfileSettingsItemVersionView)).apply {
                    // The title uses the item's label resource, and the subtitle shows the
                    // application version.
                    val settingsItem = item.settingsItem
                    findViewById<TextView>(R.id.profileSettingItemsTitle)!!.apply {
                        text = resources.getString(settingsItem.label)
                    }
                    findViewById<TextView>(R.id.profileSettingItemsSubTitle)!!.apply {
                        text = InsightApplication.getAppVersion()
                    }
                    findViewById<TextView>(R.id.profileSettingItemsSubTitle)!!.apply {
                        // The subtitle is explicitly made visible after its text is set.
                        visibility = View.VISIBLE
                    }
                    // Every bind adds a new click subscription, with a VersionClickConsumer built
                    // from this view and item.
                    RxView.clicks(this).subscribe(ProfileSettingsItemVersionView.VersionClickConsumer(this, settingsItem))
                }
            }

            is AdapterItem.LanguageView -> {
                (holder.itemView as ProfileSettingsLanguageView).apply {
                    // settingsItem is assigned and the subtitle gets the add_more text before
                    // getLanguageDetails runs.
                    settingsItem = item.settingsItem
                    findViewById<TextView>(R.id.profileSettingItemsSubTitle)!!.apply {
                        text = context.getString(R.string.add_more)
                    }
                    getLanguageDetails()
                }
            }

            is AdapterItem.SwitchView -> {
                ((holder.itemView as SwitchItemView)).bind(lastNightModeState)
            }

            is AdapterItem.HeaderView -> {
                ((holder.itemView as HeaderItemView)).apply {
                  val settingsItem = item.settingsItem
                  findViewById<AppCompatTextView>(R.id.profileSettingsItemHeader)!!.apply {
                      // The label is uppercased with the default locale; for example, a label
                      // reading "Account" is shown as "ACCOUNT".
                      text = resources.getText(settingsItem.label).toString().uppercase(java.util.Locale.getDefault())
                   }
                }
            }

            is AdapterItem.SubscribeView -> {
                ((holder.itemView as SubscribeItemView)).bind()
            }
            else -> {}
        }
    }

    /**
     * A plain holder; the custom item views do their own binding.
     */
    private class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
