@file:JvmName("ViewClickExtensions")

package unnamed

import android.view.View
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

/** Clicks on this view, at most one per 500 ms; the listener is removed when the stream is disposed. */
fun View.throttleClicks(): Observable<Unit> =
        Observable.create<Unit> { emitter ->
            setOnClickListener { emitter.onNext(Unit) }
            emitter.setCancellable { setOnClickListener(null) }
        }.throttleFirst(500, TimeUnit.MILLISECONDS)
