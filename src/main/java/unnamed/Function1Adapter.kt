package unnamed

import io.reactivex.functions.Function

/** A Kotlin function as an RxJava mapping. */
class Function1Adapter<T : Any, R : Any>(private val function: (T) -> R) : Function<T, R> {
    override fun apply(t: T): R = function(t)
}
