package co.welvotro.android.libraryItem

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import co.welvotro.android.InsightApplication
import co.welvotro.android.libraryItem.details.model.LibraryItemDetailsHeader
import co.welvotro.android.libraryItem.details.view.LibraryItemDetailsHeaderView
import co.welvotro.android.share.ShareTarget
import co.welvotro.common.model.comment.ShareItemType
import co.welvotro.insight_timer_prod_flutter.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The header's share card shares the item it was bound to through the app that takes it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = InsightApplication::class)
class LibraryItemDetailsHeaderViewTest {

    @Test
    fun theShareCardMailsTheBoundItem() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        shadowOf(activity.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")),
                ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "mail.app"; name = "Compose" } })
        val header = LibraryItemDetailsHeaderView(activity)
        activity.setContentView(header)
        header.bind(LibraryItemDetailsHeader(null, ShareTarget(ShareItemType.LIBRARY_ITEM, "li-1", "Body scan", "https://insight.example/li-1")))

        header.findViewById<android.view.View>(R.id.shareViaEmail)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val mail = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("Body scan", mail.getStringExtra(Intent.EXTRA_SUBJECT))
        assertEquals("https://insight.example/li-1", mail.getStringExtra(Intent.EXTRA_TEXT))
    }
}
