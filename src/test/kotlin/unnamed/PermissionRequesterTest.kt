/*
 * Checks that PermissionRequester's granted stream emits only when the permission is granted. A
 * request the user denies completes without a value. A permission that was already granted emits
 * and completes at once, with no result callback needed.
 */
package unnamed

import android.Manifest
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PermissionRequesterTest {
    @Test
    fun grantedOnlyWhenTheUserGrantsOrHadGranted() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val events = mutableListOf<String>()

        PermissionRequester.request(activity, Manifest.permission.CAMERA).granted
                .subscribe({ events.add("granted") }, {}, { events.add("done") })
        val asked = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), asked.requestedPermissions.toList())
        // Nothing is emitted while the request is pending. The stream waits for
        // onRequestPermissionsResult.
        assertEquals(emptyList<String>(), events)
        // -1 is PackageManager.PERMISSION_DENIED, so the stream only completes.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(-1))
        assertEquals(listOf("done"), events)

        events.clear()
        // Because the shadow already holds CAMERA, this request emits and completes during
        // subscribe.
        shadowOf(activity).grantPermissions(Manifest.permission.CAMERA)
        PermissionRequester.request(activity, Manifest.permission.CAMERA).granted
                .subscribe({ events.add("granted") }, {}, { events.add("done") })
        assertEquals(listOf("granted", "done"), events)
    }
}
