/*
 * Checks that throttleToggles turns two quick toggles into one event carrying the first checked
 * state. It also checks that disposeWith disposes the subscription once exits emits.
 */
package unnamed

import android.widget.CheckBox
import io.reactivex.subjects.PublishSubject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StreamExtensionsTest {
    @Test
    fun togglesInQuickSuccessionGiveOneEventAndDisposingRemovesTheListener() {
        val box = CheckBox(RuntimeEnvironment.getApplication())
        val states = mutableListOf<Boolean>()
        val exits = PublishSubject.create<Unit>()
        val subscription = box.throttleToggles().subscribe { states.add(it) }.disposeWith(exits)

        box.toggle()
        box.toggle()
        // The second toggle comes right after the first, so it is dropped.
        assertEquals(listOf(true), states)

        exits.onNext(Unit)
        assertTrue(subscription.isDisposed)
        Thread.sleep(600)
        // After disposal, a further toggle must add nothing to states.
        box.toggle()
        assertEquals(listOf(true), states)
    }
}
