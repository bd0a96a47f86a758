package unnamed

/** A value or none (the player's error message: none means the generic one). */
sealed class Option<out T> {
    data class Some<out T>(val value: T) : Option<T>()
    object None : Option<Nothing>()
}
