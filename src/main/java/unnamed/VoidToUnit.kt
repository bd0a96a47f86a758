package unnamed

import io.reactivex.functions.Function

/** RxBinding's mapping of its event objects to Unit. */
object VoidToUnit : Function<Any, Unit> {
    override fun apply(t: Any) = Unit
}
