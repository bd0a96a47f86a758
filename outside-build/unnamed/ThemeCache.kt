package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

/**
 * Returns the shared default instance for the default arguments and remembers a new one otherwise.
 */
object ThemeCache {

    val DEFAULT = x88(s20.a, h83.Q)

    @Composable
    fun rememberCached(key: p20, spec: fm0): x88 {
        // The default pair skips remember and shares DEFAULT. Any other pair gets a new x88 only
        // when key or spec changes.
        return if (key == s20.a && spec == h83.Q) {
            DEFAULT
        } else {
            remember(key, spec) {
                x88(key, spec)
            }
        }
    }
}
