/*
 * Empty marker type, implemented by InsightPlayerPluginEventHandler, requiring no members.
 */
package co.welvotro.insightplayer.interfaces

interface EventCallback
