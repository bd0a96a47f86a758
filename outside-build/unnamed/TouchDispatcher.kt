/*
 * Function object that forwards every MotionEvent it receives to owner.onTouchEvent, whatever its
 * id.
 */
package unnamed

import android.view.MotionEvent
import kotlin.jvm.internal.Lambda

class TouchDispatcher(
    @JvmField val owner: TouchOwner,
    @JvmField val id: Int,
) : Lambda<Unit>(1), (MotionEvent) -> Unit {

    override fun invoke(event: MotionEvent) {
        when (id) {
            0 -> owner.onTouchEvent.invoke(event)
            else -> owner.onTouchEvent.invoke(event)
        }
    }
}
