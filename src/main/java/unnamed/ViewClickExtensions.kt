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

/** The checked state at each toggle, at most one per 500 ms; the listener is removed when the stream is disposed. */
fun android.widget.CompoundButton.throttleToggles(): Observable<Boolean> =
        Observable.create<Boolean> { emitter ->
            setOnCheckedChangeListener { _, checked -> emitter.onNext(checked) }
            emitter.setCancellable { setOnCheckedChangeListener(null) }
        }.throttleFirst(500, TimeUnit.MILLISECONDS)

/** Shows the theme's touch ripple behind the view. */
fun View.addRippleEffect() {
    val value = android.util.TypedValue()
    context.theme.resolveAttribute(android.R.attr.selectableItemBackground, value, true)
    setBackgroundResource(value.resourceId)
}
