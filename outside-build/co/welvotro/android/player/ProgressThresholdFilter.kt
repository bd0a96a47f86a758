/*
 * Passes a tick count once 25 times it reaches 1000, so 40 passes and 39 does not.
 */
package co.welvotro.android.player

import unnamed.Predicate

class ProgressThresholdFilter : Predicate<Long> {
    private val threshold = 1000L
    private val factor = 25L
    override fun test(item: Long): Boolean = threshold <= factor * item
}
