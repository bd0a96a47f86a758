/*
 * Declares an empty marker interface that carries no members whatsoever.
 */
package co.welvotro.insightplayer.interfaces

interface PlayerStateCallback
