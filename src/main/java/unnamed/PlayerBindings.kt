@file:JvmName("PlayerBindings")

package unnamed

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import timber.log.Timber

/** Runs [onNext] on the main thread for each item (the player screen's views); an error is logged. */
fun <T> Observable<T>.bindUiElements(onNext: (T) -> Unit): Disposable =
        observeOn(AndroidSchedulers.mainThread()).subscribe({ onNext(it) }, { Timber.e(it) })

/** Disposed at the first event of [terminations] (a screen's exits, a view model's clears). */
fun Disposable.untilTerminate(terminations: Observable<Unit>): Disposable {
    val subscription = this
    terminations.take(1).subscribe { subscription.dispose() }
    return this
}

/** The name a journal entry about this playable carries. */
val Playable.journalTargetName: String get() = title
