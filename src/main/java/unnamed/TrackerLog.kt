package unnamed

import android.util.Log
import java.util.UUID

/** A fresh id for a tracker, used as its key in the tracker registry. */
fun makeUniqueId(): String = UUID.randomUUID().toString()

/** Logs this text followed by the id, under the tag. */
fun String.logWithTag(id: String?, tag: String) {
    Log.d(tag, "$this$id")
}
