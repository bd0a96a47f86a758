/*
 * Load-error policy for every source built by AudioSourceFactory and CustomMediaSourceFactory,
 * changing only the retry delay.
 */
package co.welvotro.insightplayer.utils

import androidx.media3.datasource.HttpDataSource.HttpDataSourceException
import androidx.media3.exoplayer.upstream.DefaultLoadErrorHandlingPolicy
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy.LoadErrorInfo

class InsightLoadErrorPolicy : DefaultLoadErrorHandlingPolicy() {

    /**
     * Any HttpDataSourceException, including its subclasses, retries after a fixed 5000 ms. Every
     * other exception keeps the delay computed by DefaultLoadErrorHandlingPolicy.
     */
    override fun getRetryDelayMsFor(loadErrorInfo: LoadErrorInfo): Long {
        return when (loadErrorInfo.exception) {
            is HttpDataSourceException -> 5000
            else -> {
                super.getRetryDelayMsFor(loadErrorInfo)
            }
        }
    }

    /**
     * Empty override, so concluding a load task has no effect here.
     */
    override fun onLoadTaskConcluded(loadTaskId: Long) {

    }
}
