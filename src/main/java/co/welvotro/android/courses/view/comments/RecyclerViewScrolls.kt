/*
 * Turns a RecyclerView's vertical scrolling into an Observable of dy values; each subscriber adds
 * its own scroll listener, which disposal removes.
 */
package co.welvotro.android.courses.view.comments

import androidx.recyclerview.widget.RecyclerView
import io.reactivex.Observable

/** Emits each vertical scroll of the list (its dy). */
internal val RecyclerView.verticallyScrolls: Observable<Int>
    get() = Observable.create { emitter ->
        val listener = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Horizontal-only scrolls and other calls with a dy of 0 are skipped.
                if (dy != 0) emitter.onNext(dy)
            }
        }
        addOnScrollListener(listener)
        emitter.setCancellable { removeOnScrollListener(listener) }
    }
