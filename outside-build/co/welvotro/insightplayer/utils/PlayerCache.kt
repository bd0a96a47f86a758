package co.welvotro.insightplayer.utils

import android.content.Context
import java.io.File
import java.io.IOException
import unnamed.CacheLog
import unnamed.DatabaseProvider
import unnamed.LruCacheEvictor
import unnamed.SimpleCache

/**
 * Holds one process-wide SimpleCache under cacheDir/media. Constructing an instance replaces the
 * shared cache without releasing the old one.
 */
class PlayerCache(
    context: Context,
) {
    companion object {
        private var simpleCache: SimpleCache? = null
        private const val CACHE_FOLDER_NAME = "media"

        /**
         * Creates the cache lazily on first use. There is no lock, so concurrent first calls can
         * each build one.
         */
        fun getInstance(context: Context): SimpleCache {
            if (simpleCache == null) {
                simpleCache = SimpleCache(
                    File(context.cacheDir, CACHE_FOLDER_NAME),
                    LruCacheEvictor(),
                    DatabaseProvider(context)
                )
            }
            return simpleCache!!
        }

        /**
         * Returns null before the first getInstance(context) call and after release.
         */
        fun getInstance(): SimpleCache? {
            return simpleCache
        }

        fun release() {
            val cache = simpleCache
            if (cache != null) {
                // The released check under the lock stops a second release from storing and
                // unlocking twice.
                synchronized(cache) {
                    if (!cache.released) {
                        cache.listeners.clear()
                        cache.removeStaleSpans()
                        try {
                            cache.contentIndex.store()
                        } catch (e: IOException) {
                            CacheLog.error("SimpleCache", "Storing index file failed", e)
                        } finally {
                            // Runs in finally so the folder is unlocked and marked released even
                            // if storing the index fails.
                            SimpleCache.unlockFolder(cache.cacheDir)
                            cache.released = true
                        }
                    }
                }
            }
            // Cleared so the next getInstance(context) builds a fresh cache.
            simpleCache = null
        }
    }

    init {
        simpleCache = SimpleCache(
            File(context.cacheDir, CACHE_FOLDER_NAME),
            LruCacheEvictor(),
            DatabaseProvider(context)
        )
    }
}
