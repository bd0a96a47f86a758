/*
 * Settings screen where the user picks one of three opening screens: community map, timer or
 * explore. On view creation, the logged-in user's stored opening-screen key is mapped to its row,
 * an analytics event for that screen is logged, and the row is highlighted. Each row click
 * highlights its own type. updateSelection keeps one row selected and writes the type to
 * loggedInUserRepository.openingScreenSetting, so both the initial sync and every click store a
 * value.
 */
package co.welvotro.timer.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import co.welvotro.android.InsightApplication
import co.welvotro.android.ui.module.view.InsightSettingsTextLayout
import co.welvotro.android.ui.module.view.OpeningScreenType
import kotlinx.android.synthetic.main.it_ui_fragment_settings_opening_screen.*
import unnamed.BaseFragment

class FragmentSettingsOpeningScreen : BaseFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection runs in onCreate, before onViewCreated reads loggedInUserRepository and
        // mparticleLogger.
        InsightApplication.component().inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(
            R.layout.it_ui_fragment_settings_opening_screen,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The cast assumes the fragment is attached when its view is created.
        toolbar?.setBackgroundColor(ContextCompat.getColor(context as Context, R.color.it_ui_app_light_grey))

        // With no user or no stored type, every row stays unselected and nothing is written.
        // Otherwise the stored type is written back again, and the highlighted row comes from its
        // key.
        loggedInUserRepository.getLoggedInUser()?.openingScreenType?.also {
            updateSelection(
                selectedScreenTitle(it.key()),
                it
            )
        }

        fragmentSettingsOpeningScreenCommunityMap.setOnClickListener {
            updateSelection(fragmentSettingsOpeningScreenCommunityMap, OpeningScreenType.COMMUNITY_MAP)
        }

        fragmentSettingsOpeningScreenTimer.setOnClickListener {
            updateSelection(fragmentSettingsOpeningScreenTimer, OpeningScreenType.TIMER)
        }

        fragmentSettingsOpeningScreenExplore.setOnClickListener {
            updateSelection(fragmentSettingsOpeningScreenExplore, OpeningScreenType.EXPLORE)
        }
    }

    /**
     * Clearing all three rows before selecting the one passed in leaves exactly one row
     * highlighted.
     */
    private fun updateSelection(layout: InsightSettingsTextLayout, type: OpeningScreenType) {
        fragmentSettingsOpeningScreenCommunityMap.setSelection(false)
        fragmentSettingsOpeningScreenTimer.setSelection(false)
        fragmentSettingsOpeningScreenExplore.setSelection(false)
        layout.setSelection(true)
        loggedInUserRepository.openingScreenSetting.set(type)
    }

    /**
     * Only this lookup logs analytics, so events fire when the screen opens with a saved choice,
     * not on clicks. E.g. TIMER.key() logs the timer event and returns the timer row.
     */
    private fun selectedScreenTitle(screen: String): InsightSettingsTextLayout {
        return when (screen) {
            OpeningScreenType.COMMUNITY_MAP.key() -> {
                mparticleLogger.logCommunityMapOpeningScreen()
                fragmentSettingsOpeningScreenCommunityMap
            }
            OpeningScreenType.TIMER.key() -> {
                mparticleLogger.logTimerOpeningScreen()
                fragmentSettingsOpeningScreenTimer
            }
            OpeningScreenType.EXPLORE.key() -> {
                mparticleLogger.logExploreOpeningScreen()
                fragmentSettingsOpeningScreenExplore
            }
            else -> {
                fragmentSettingsOpeningScreenCommunityMap
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
