/*
 * A settings screen with two switches, one for disabling messaging and one for disabling the whole
 * feature, kept in step with an injected view model. Each switch click sends its checked state to
 * the view model, and the view model's settings data is written back into both switches. In
 * onCreate the layout must be set and injection must run before the views or the view model are
 * touched.
 */
package co.welvotro.android.player.med_friends.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import co.welvotro.android.InsightApplication
import co.welvotro.android.player.med_friends.viewmodel.MedFriendsSettingsViewModel
import com.jakewharton.rxbinding2.view.RxView
import javax.inject.Inject
import kotlinx.android.synthetic.main.it_ui_activity_med_friends_settings.*
import unnamed.R

class ActivityMedFriendsSettings : AppCompatActivity() {
    @Inject
    lateinit var medFriendsSettingsViewModel: MedFriendsSettingsViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The synthetic accessors used below look views up in this layout, so they would return
        // null if read before this call.
        setContentView(R.layout.it_ui_activity_med_friends_settings)

        // Get required dependencies.
        InsightApplication.appComponent
                .inject(this)

        //Applying and handling the insight close button.
        toolbar.navigationIcon = ContextCompat.getDrawable(this, R.drawable.it_ui_ic_close_grey_medium)
        // Color int 0 has zero alpha, so the toolbar background is fully transparent.
        toolbar.setBackgroundColor(0)

        toolbar.setNavigationOnClickListener {
            finish()
        }

        // A switch toggles before its click listeners run, so isChecked here is already the new
        // state.
        RxView.clicks(medFriendsSettingsDisableMessageSwitch).subscribe {
            //Pass the switch's current state to the view model.
            medFriendsSettingsViewModel.setMessagingDisabled(medFriendsSettingsDisableMessageSwitch.isChecked)
        }

        RxView.clicks(medFriendsSettingsDisableFeatureSwitch).subscribe {
            //Pass the switch's current state to the view model.
            medFriendsSettingsViewModel.setFeatureDisabled(medFriendsSettingsDisableFeatureSwitch.isChecked)
        }

        // Writing isChecked from this observer does not fire the click streams above, so refreshed
        // data is not sent back to the view model.
        medFriendsSettingsViewModel.settingsData().observe(this, Observer {
            // Null data or null fields leave the switch unchecked.
            medFriendsSettingsDisableMessageSwitch.isChecked = it?.messagingDisabled ?: false
            medFriendsSettingsDisableFeatureSwitch.isChecked = it?.entireFeatureDisabled ?: false
        })
    }

    /** Starter to this [ActivityMedFriendsSettings] activity.*/
    companion object Starter {
        /**
         * Create intent for this [ActivityMedFriendsSettings] activity.
         */
        fun getIntent(context: Context): Intent? {
            return Intent(context, ActivityMedFriendsSettings::class.java)
        }
    }
}
