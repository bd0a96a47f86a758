/*
 * Adds one to the service counter for each emitted value; a null counter stays null.
 */
package co.welvotro.android.player

import io.reactivex.functions.Function

class CounterIncrementer(val service: PlayerService) : Function<Long, Unit> {
    override fun apply(it: Long) {
        service.counter?.let { counter -> service.counter = counter + 1 }
    }
}
