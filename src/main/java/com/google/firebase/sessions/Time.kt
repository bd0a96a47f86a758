/*
 * Holds an elapsed time in milliseconds, derives microseconds and whole seconds at construction,
 * and equates instances by milliseconds alone.
 */
package com.google.firebase.sessions

import kotlinx.serialization.Serializable

/** Represents an elapsed time */
@Serializable internal class Time(val ms: Long) {
    val us: Long = ms * 1_000
    /**
     * Integer division truncates, so 1999 ms gives 1 second.
     */
    val seconds: Long = ms / 1_000

    override fun toString(): String = "Time(ms=$ms)"
    override fun equals(other: Any?): Boolean = (other as? Time)?.ms == ms
    override fun hashCode(): Int = ms.hashCode()
}
