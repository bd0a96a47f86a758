/*
 * Maps each method-call name string to a constant. Names for cast sessions carry a "chromeCast#"
 * prefix.
 */
package co.welvotro.insightplayer.utils

enum class Methods(val method: String) {
    Play("play"),
    Pause("pause"),
    Resume("resume"),
    Stop("stop"),
    Release("release"),
    PlayAll("playAll"),
    Next("next"),
    Previous("previous"),
    Retry("retry"),
    SeekPosition("seekPosition"),
    SeekIndex("seekIndex"),
    SetVolume("setVolume"),
    GetVolume("getVolume"),
    SetRepeatMode("setRepeatMode"),
    GetDuration("getDuration"),
    GetCurrentPosition("getCurrentPosition"),
    GetCurrentPlayingAudioIndex("getCurrentPlayingAudioIndex"),
    Dispose("dispose"),
    LogEnable("logEnable"),
    AddSessionListener("chromeCast#addSessionListener"),
    RemoveSessionListener("chromeCast#removeSessionListener"),
    IsConnected("chromeCast#isConnected"),
    ChromeCastwait("chromeCast#wait"),
    SetShouldCancelStartup("setShouldCancelStartup"),
    FadeVolume("fadeVolume"),
    Preload("preload"),
    UpdateSystemTrackControls("updateSystemTrackControls"),
    SetNowPlayingSuppressed("setNowPlayingSuppressed");

    companion object {
        /**
         * The match is exact and case-sensitive: "play" gives Play, but "Play" or an unknown name
         * throws NoSuchElementException from first.
         */
        fun find(value: String): Methods = Methods.values().first { it.method == value }
    }
}
