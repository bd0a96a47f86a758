package co.welvotro.insight_timer_prod_flutter.timer.timer.audiotracker

interface AudioTrackDestroyListener {
    /**
     * Called once from AudioTracker.destroy: when the sound ends, fails to load, or is stopped.
     */
    fun onAudioTrackDestroy()
}
