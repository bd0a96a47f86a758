/*
 * Gives Fragment getters for the opening-screen settings view. toolbar uses view?.findViewById, so
 * it yields null while the fragment has no view. The three rows use requireView, which throws
 * IllegalStateException in that case, and then !! throws when the id is absent.
 */
package kotlinx.android.synthetic.main.it_ui_fragment_settings_opening_screen

import androidx.fragment.app.Fragment
import co.welvotro.android.ui.module.view.InsightSettingsTextLayout
import co.welvotro.android.ui.module.view.InsightToolbar
import co.welvotro.insight_timer_prod_flutter.R

// The views of it_ui_fragment_settings_opening_screen, as the removed synthetic plugin gave them.
val Fragment.toolbar: InsightToolbar? get() = view?.findViewById(R.id.toolbar)
val Fragment.fragmentSettingsOpeningScreenCommunityMap: InsightSettingsTextLayout
    get() = requireView().findViewById<InsightSettingsTextLayout>(R.id.fragmentSettingsOpeningScreenCommunityMap)!!
val Fragment.fragmentSettingsOpeningScreenTimer: InsightSettingsTextLayout
    get() = requireView().findViewById<InsightSettingsTextLayout>(R.id.fragmentSettingsOpeningScreenTimer)!!
val Fragment.fragmentSettingsOpeningScreenExplore: InsightSettingsTextLayout
    get() = requireView().findViewById<InsightSettingsTextLayout>(R.id.fragmentSettingsOpeningScreenExplore)!!
