package unnamed

import android.app.Activity
import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import io.reactivex.Observable
import io.reactivex.subjects.ReplaySubject
import java.util.concurrent.atomic.AtomicInteger

/**
 * One runtime permission asked of the user: [granted] emits once and completes when the
 * permission is (or already was) granted, and completes without an item when it is refused.
 */
class PermissionRequester private constructor(val granted: Observable<Unit>) {
    companion object {
        private val requests = AtomicInteger()

        @JvmStatic
        fun request(activity: ComponentActivity, permission: String): PermissionRequester {
            val result = ReplaySubject.create<Unit>()
            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                result.onNext(Unit)
                result.onComplete()
                return PermissionRequester(result)
            }
            var launcher: androidx.activity.result.ActivityResultLauncher<String>? = null
            launcher = activity.activityResultRegistry.register(
                    "PermissionRequester#" + requests.incrementAndGet(),
                    ActivityResultContracts.RequestPermission()) { isGranted ->
                launcher?.unregister()
                if (isGranted) result.onNext(Unit)
                result.onComplete()
            }
            launcher.launch(permission)
            return PermissionRequester(result)
        }

        /** The platform's request, whose answer comes to the activity's onRequestPermissionsResult. */
        @JvmStatic
        fun requestPermissions(activity: Activity, permissions: Array<String>, requestCode: Int) =
                ActivityCompat.requestPermissions(activity, permissions, requestCode)
    }
}
