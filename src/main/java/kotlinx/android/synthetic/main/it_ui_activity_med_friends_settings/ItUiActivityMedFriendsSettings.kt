/*
 * Java sees these getters on class ItUiActivityMedFriendsSettings, for example
 * ItUiActivityMedFriendsSettings.getToolbar(activity). Each read repeats findViewById and throws
 * when the id is absent.
 */
@file:JvmName("ItUiActivityMedFriendsSettings")

package kotlinx.android.synthetic.main.it_ui_activity_med_friends_settings

import android.app.Activity
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import co.welvotro.insight_timer_prod_flutter.R

/** The views of layout it_ui_activity_med_friends_settings. */
val Activity.toolbar: Toolbar get() = findViewById<Toolbar>(R.id.toolbar)!!
val Activity.medFriendsSettingsDisableMessageSwitch: SwitchCompat get() = findViewById<SwitchCompat>(R.id.medFriendsSettingsDisableMessageSwitch)!!
val Activity.medFriendsSettingsDisableFeatureSwitch: SwitchCompat get() = findViewById<SwitchCompat>(R.id.medFriendsSettingsDisableFeatureSwitch)!!
