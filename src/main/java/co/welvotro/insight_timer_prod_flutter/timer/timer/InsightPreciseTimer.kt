/*
 * Adapts PreciseTimer to a CountDownTimerCallback, either counting down a fixed duration or, for
 * -1, counting up in 24-hour cycles. Construction already starts the timer; the other methods pass
 * straight through to it.
 */
package co.welvotro.insight_timer_prod_flutter.timer.timer

const val twentyFourHoursInMilliseconds = 86400000L

class InsightPreciseTimer(
    mMillisInFuture: Long,
    mCountdownInterval: Long,
    private val callback: CountDownTimerCallback
) {
    private var countDownTimer: PreciseTimer
    internal var countDownCycle = 0
    init {
        // In count-up mode each tick reports elapsed time as cycle × 24 h minus the remaining
        // time. In cycle 1 with 86,399,000 ms left, that is 1,000 ms. onFinish is never sent in
        // this mode.
        if (mMillisInFuture == -1L) {
            countDownCycle++
            countDownTimer = object : PreciseTimer(twentyFourHoursInMilliseconds, mCountdownInterval) {
                override fun onTick(millisUntilFinished: Long) {
                    callback.onTick(
                        (countDownCycle * twentyFourHoursInMilliseconds)
                                - millisUntilFinished
                    )
                }

                override fun onFinished() {
                    countDownCycle++
                }
            }
        } else {
            countDownTimer = object : PreciseTimer(mMillisInFuture, mCountdownInterval) {
                override fun onTick(millisUntilFinished: Long) {
                    callback.onTick(millisUntilFinished)
                }

                override fun onFinished() {
                    callback.onFinish()
                }
            }
        }
        countDownTimer.start()
    }

    fun resume() {
        countDownTimer.resume()
    }

    fun pause() {
        countDownTimer.pause()
    }

    fun start() {
        countDownTimer.start()
    }

    fun stop() {
        countDownTimer.dispose()
    }
}
