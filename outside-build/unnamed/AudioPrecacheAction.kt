/*
 * Pre-caches one audio item: under the cache's lock it asks the index how many bytes are stored
 * for the request's audio id, and starts the request's source only when that amount falls short.
 * Any throwable from either step is caught and handed to a logger that separates interruption and
 * cancellation from other failures.
 */
package unnamed

import co.welvotro.insightplayer.utils.PlayerCache
import java.util.concurrent.CancellationException

class AudioPrecacheAction(private val request: AudioRequest) {
    suspend fun run() {
        try {
            val cache = PlayerCache.getInstance()
            if (cache != null) {
                val isAlreadyCached =
                    synchronized(cache) {
                        // Holding the lock keeps the released check and the index read together;
                        // an audio id with no index entry counts as zero cached bytes.
                        Checks.check(!cache.released)
                        val indexedFile = cache.index.get(request.audioId)
                        val cachedBytes =
                            if (indexedFile != null) indexedFile.cachedLength(0L, Long.MAX_VALUE) else 0L
                        cachedBytes >= Long.MAX_VALUE
                    }

                if (isAlreadyCached) {
                    PlayerLogger.log("Audio has been cached, return")
                } else {
                    PlayerLogger.log("start pre-caching for ${request.audioId}")
                    request.source.start(Assertions2(25))
                }
            }
            PlayerLogger.log("Cache success for audio: ${request.audioId}")
        } catch (e: Throwable) {
            logFailure(e)
        }
    }

    /**
     * Interrupted and cancelled runs are only logged, while any other throwable prints its stack
     * trace, so nothing escapes run().
     */
    private fun logFailure(e: Throwable) {
        when (e) {
            is InterruptedException ->
                PlayerLogger.log("Cache fail for audio: ${request.audioId} with exception: $e}")

            is CancellationException ->
                PlayerLogger.log(
                    "Cache cancelled for audio: ${request.audioId} " +
                        "with exception: $e} ie. required bytes must be downloaded successfully"
                )

            else -> e.printStackTrace()
        }
    }
}
