/*
 * Holds one shared, nullable logLimit, which application startup sets to 1000.
 */
package co.welvotro.timer2

class LogcatReporter {
    companion object {
        var logLimit: Int? = null
    }
}
