/*
 * Countdown callback contract: onTick receives a time in milliseconds repeatedly, and onFinish
 * signals completion.
 */
package co.welvotro.insight_timer_prod_flutter.timer.timer

interface CountDownTimerCallback {
    fun onTick(timeInMilliseconds: Long)
    fun onFinish()
}
