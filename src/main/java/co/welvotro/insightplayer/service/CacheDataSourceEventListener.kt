package co.welvotro.insightplayer.service

import androidx.media3.datasource.cache.CacheDataSource

/**
 * Ignores both events; it is only handed to the cache data source factory.
 */
class CacheDataSourceEventListener : CacheDataSource.EventListener {
    override fun onCachedBytesRead(cacheSizeBytes: Long, cachedBytesRead: Long) {
    }

    override fun onCacheIgnored(reason: Int) {
    }
}
