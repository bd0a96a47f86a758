/*
 * Compares intentions through Intention.equals, so only id, text, start time string and repeat
 * type count.
 */
@file:JvmName("IntentionWidgetModelKt")

package co.welvotro.timer2.channels.models

fun Intention.isItSame(intention: Intention): Boolean {
    return this == intention
}
