/*
 * Waits for a group of deferreds inside one cancellable suspension. Each deferred is started and
 * gets an AwaitChild completion handler bound to the same continuation. All the children then
 * share one AwaitHandle as their disposer, which holds every child. That handle is disposed at
 * once if the continuation has already completed, or else when it is cancelled. The volatile
 * counter starts at the number of deferreds and is reached atomically through the companion's
 * field updater.
 */
package unnamed

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.suspendCancellableCoroutine

class AwaitAll(val deferreds: Array<out Deferred<*>>) {

        // Updated reflectively through notCompletedCountUpdater
        @Volatile
        private var `notCompletedCount$volatile` = deferreds.size

        suspend fun awaitAll(): Any? = suspendCancellableCoroutine { cont ->
                val size = deferreds.size
                // Start every deferred and attach a completion node to each of them
                val disposers = Array(size) {
                    val deferred = deferreds[it]
                    deferred.start()
                    AwaitChild(this, cont).also { awaitChild ->
                        awaitChild.handle = deferred.invokeOnCompletion(awaitChild)
                    }
                }
                val awaitHandle = AwaitHandle(disposers)
                // Each child receives the shared handle only after the array is filled, since
                // AwaitHandle is built from the complete array.
                for (i in 0 until size) {
                    disposers[i].disposer = awaitHandle
                }
                // Dispose right away if the continuation already finished, otherwise on cancellation
                if (cont.isCompleted) {
                    awaitHandle.dispose()
                } else {
                    cont.invokeOnCancellation(awaitHandle)
                }
        }

        companion object {
                /**
                 * The updater finds the field by the string name given here, so renaming the
                 * property without changing this string breaks it when the updater is created.
                 */
                val notCompletedCountUpdater: AtomicIntegerFieldUpdater<AwaitAll> = AtomicIntegerFieldUpdater.newUpdater(
                        AwaitAll::class.java, "notCompletedCount\$volatile"
                )
        }
}
