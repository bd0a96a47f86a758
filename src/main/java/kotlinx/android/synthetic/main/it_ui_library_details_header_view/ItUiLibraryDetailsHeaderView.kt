@file:JvmName("ItUiLibraryDetailsHeaderView")

package kotlinx.android.synthetic.main.it_ui_library_details_header_view

import android.view.View
import co.welvotro.android.ui.module.share.view.ShareView
import co.welvotro.insight_timer_prod_flutter.R

/** The views of layout it_ui_library_details_header_view. */
val View.shareView: ShareView get() = findViewById<ShareView>(R.id.shareView)!!
