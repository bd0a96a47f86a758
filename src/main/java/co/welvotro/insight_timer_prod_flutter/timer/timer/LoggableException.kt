/*
 * An exception that carries its own message and whether a cause was given; Java callers see
 * hasThrowable under that same name.
 */
package co.welvotro.insight_timer_prod_flutter.timer.timer

class LoggableException : Exception {
    override val message: String
    @get:JvmName("hasThrowable")
    val hasThrowable: Boolean

    constructor(message: String, t: Throwable?) : super(t) {
        hasThrowable = t != null
        this.message = message
    }

    constructor(message: String) {
        hasThrowable = false
        this.message = message
    }
}
