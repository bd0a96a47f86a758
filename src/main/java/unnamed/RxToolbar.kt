package unnamed

import androidx.appcompat.widget.Toolbar
import io.reactivex.Observable

/** RxBinding's toolbar streams (its appcompat module is built on android.support, not androidx). */
object RxToolbar {
    /** Each click on the toolbar's navigation icon; the listener is removed when the stream is disposed. */
    @JvmStatic
    fun navigationClicks(toolbar: Toolbar): Observable<Any> = Observable.create { emitter ->
        toolbar.setNavigationOnClickListener { emitter.onNext(Unit) }
        emitter.setCancellable { toolbar.setNavigationOnClickListener(null) }
    }
}

/** RxBinding's Kotlin form: each click on the toolbar's navigation icon. */
fun Toolbar.navigationClicks(): Observable<Any> = RxToolbar.navigationClicks(this)
