package unnamed

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import io.reactivex.Observable

/** RxBinding's swipe-refresh stream (its support-v4 module is built on android.support, not androidx). */
object RxSwipeRefreshLayout {
    /** Each pull to refresh; the listener is removed when the stream is disposed. */
    @JvmStatic
    fun refreshes(layout: SwipeRefreshLayout): Observable<Any> = Observable.create { emitter ->
        layout.setOnRefreshListener { emitter.onNext(Unit) }
        emitter.setCancellable { layout.setOnRefreshListener(null) }
    }
}
