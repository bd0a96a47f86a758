package co.welvotro.insightplayer.service

/**
 * Has no members; it is only handed to the cache data source factory.
 */
class CacheDataSourceEventListener {

}
