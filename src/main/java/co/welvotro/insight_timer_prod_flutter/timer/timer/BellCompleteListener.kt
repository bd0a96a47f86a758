/*
 * Declares a one-method callback through which implementers are notified that a bell was
 * destroyed.
 */
package co.welvotro.insight_timer_prod_flutter.timer.timer

interface BellCompleteListener {
    fun onBellDestroyed()
}
