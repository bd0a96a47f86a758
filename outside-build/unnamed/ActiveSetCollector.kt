/*
 * Runs one of three jobs against an EventUploadJob, chosen by an integer variant fixed at
 * construction. Variant 1 runs the collection inside an immediate transaction by passing the
 * holder a new variant-0 instance. notifyChanges compares the tracker's counts with its remembered
 * states while holding the tracker lock, then, after unlocking, hands any differences to a
 * ChangeNotifier in its own immediate transaction. Both holder-based paths skip their work when
 * the holder reports that a transaction is already open.
 */
package unnamed

import android.database.SQLException

// Variant 0 collects the set inside a transaction, variant 1 runs variant 0 in an
// immediate transaction, any other variant pushes pending tracker changes.
class ActiveSetCollector(
    private val outerViewModel: EventUploadJob,
    private val variant: Int,
) : suspend (Any?) -> Any? {

    override suspend fun invoke(param: Any?): Any? {
        return when (variant) {
            0 -> EventUploadJob.collectActiveSet(
                eventUploadJob = outerViewModel,
                scope = param as CollectorScope,
            )
            1 -> collectAgain(param as CoroutineHolder)
            else -> notifyChanges(param as CoroutineHolder)
        }
    }

    private suspend fun collectAgain(param: CoroutineHolder): Any? {
        // When a transaction is already open, an empty set is returned instead of opening a nested
        // one.
        return if (param.inTransaction()) {
            emptySet<Any?>()
        } else {
            try {
                // An SQLException from the transaction gives an empty set; the cast assumes the
                // variant-0 result is a Set.
                param.withTransaction(DispatchMode.IMMEDIATE, ActiveSetCollector(outerViewModel, 0)) as Set<*>
            } catch (e: SQLException) {
                emptySet<Any?>()
            }
        }
    }

    private suspend fun notifyChanges(param: CoroutineHolder): Any? {
        if (param.inTransaction()) {
            return Unit
        }
        val tracker = outerViewModel.changeTracker as ChangeTracker
        val counts = tracker.counts
        val lock = tracker.lock

        // needsSync, states and counts are read and written only while this lock is held, and the
        // finally block releases it even if the comparison throws.
        lock.lock()
        val changes = try {
            if (tracker.needsSync) {
                // The flag is cleared before comparing, so later calls skip the work until
                // something sets it again.
                tracker.needsSync = false
                var hasChanged = false
                val array = Array(counts.size) { ChangeKind.NO_OP }
                for (i in counts.indices) {
                    // Example: counts [2, 0] with states [false, false] gives [ADD, NO_OP], and
                    // states becomes [true, false].
                    val currentValue = counts[i] > 0
                    if (currentValue != tracker.states[i]) {
                        tracker.states[i] = currentValue
                        array[i] = if (currentValue) ChangeKind.ADD else ChangeKind.REMOVE
                        hasChanged = true
                    } else {
                        array[i] = ChangeKind.NO_OP
                    }
                }
                if (hasChanged) {
                    array
                } else {
                    null
                }
            } else {
                null
            }
        } finally {
            lock.unlock()
        }

        // The transaction starts only after the lock is released, so database work never runs
        // under the tracker lock.
        if (changes != null) {
            param.withTransaction(
                DispatchMode.IMMEDIATE,
                ChangeNotifier(
                    changes = changes,
                    eventUploadJob = outerViewModel,
                    coroutineHolder = param,
                ),
            )
        }

        return Unit
    }
}
