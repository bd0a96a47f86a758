package co.welvotro.insight_timer_prod_flutter.timer.timer

import android.os.Handler
import android.os.Looper
import android.os.SystemClock

/**
 * A countdown on the main thread that can pause and resume. Ticks come at whole intervals of the
 * remaining time, measured on the elapsed-realtime clock, starting with one at start().
 */
abstract class PreciseTimer(
    private val millisInFuture: Long,
    private val countdownInterval: Long
) {
    private val handler = Handler(Looper.getMainLooper())
    private var endTime = 0L
    private var remaining = millisInFuture
    private var running = false

    abstract fun onTick(millisUntilFinished: Long)
    abstract fun onFinished()

    private val tick = object : Runnable {
        override fun run() {
            if (!running) return
            val left = endTime - SystemClock.elapsedRealtime()
            if (left <= 0) {
                running = false
                remaining = 0
                onFinished()
                return
            }
            onTick(left)
            val delay = left % countdownInterval
            handler.postDelayed(this, if (delay == 0L) countdownInterval else delay)
        }
    }

    fun start() {
        handler.removeCallbacks(tick)
        remaining = millisInFuture
        running = true
        endTime = SystemClock.elapsedRealtime() + remaining
        tick.run()
    }

    fun pause() {
        if (!running) return
        running = false
        handler.removeCallbacks(tick)
        remaining = endTime - SystemClock.elapsedRealtime()
    }

    fun resume() {
        if (running || remaining <= 0) return
        running = true
        endTime = SystemClock.elapsedRealtime() + remaining
        val delay = remaining % countdownInterval
        handler.postDelayed(tick, if (delay == 0L) countdownInterval else delay)
    }

    fun dispose() {
        running = false
        handler.removeCallbacks(tick)
    }
}
