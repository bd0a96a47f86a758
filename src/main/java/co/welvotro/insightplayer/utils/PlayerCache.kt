/*
 * Holds one process-wide SimpleCache in the app cache's "media" folder, with least-recently-used
 * eviction above DEFAULT_MEDIA_CACHE_SIZE. The companion lazily creates it, hands it out, and
 * releases it. Constructing the class also creates a cache and replaces the stored one.
 */
package co.welvotro.insightplayer.utils

import android.content.Context
import java.io.File
import androidx.media3.database.StandaloneDatabaseProvider
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor
import androidx.media3.datasource.cache.SimpleCache

class PlayerCache(
    context: Context,
) {
    companion object {
        /**
         * SimpleCache locks its folder, so only one live instance can exist per folder. Creating
         * another before release() throws.
         */
        private var simpleCache: SimpleCache? = null
        private const val CACHE_FOLDER_NAME = "media"

        /**
         * The first call creates the cache, and later calls return that instance whatever context
         * is passed.
         */
        fun getInstance(context: Context): SimpleCache {
            if (simpleCache == null) {
                simpleCache = SimpleCache(
                    File(context.cacheDir, CACHE_FOLDER_NAME),
                    LeastRecentlyUsedCacheEvictor(DEFAULT_MEDIA_CACHE_SIZE),
                    StandaloneDatabaseProvider(context)
                )
            }
            return simpleCache!!
        }

        /**
         * Returns null before any creation and after release().
         */
        fun getInstance(): SimpleCache? {
            return simpleCache
        }

        fun release() {
            // SimpleCache.release stores the index, unlocks the folder and ignores a second call.
            simpleCache?.release()
            // Clearing the field lets the next getInstance(context) create a fresh cache over the
            // same folder.
            simpleCache = null
        }
    }

    /**
     * This runs on every construction and overwrites the stored instance without releasing it, so
     * it must only run when no cache is live.
     */
    init {
        simpleCache = SimpleCache(
            File(context.cacheDir, CACHE_FOLDER_NAME),
            LeastRecentlyUsedCacheEvictor(DEFAULT_MEDIA_CACHE_SIZE),
            StandaloneDatabaseProvider(context)
        )
    }
}
