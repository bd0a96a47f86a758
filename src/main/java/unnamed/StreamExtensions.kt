@file:JvmName("StreamExtensions")

package unnamed

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/** The same as [observe] (Observe.kt). */
fun <T> Observable<T>.observeOnUIThread(onNext: (T) -> Unit): Disposable = observe(onNext)

/** Each item, to [onNext]; the caller keeps the subscription. */
infix fun <T> Observable<T>.withStream(onNext: (T) -> Unit): Disposable = subscribe { onNext(it) }

/** Each item, to [onNext]. */
fun <T> Observable<T>.subscribeNext(onNext: (T) -> Unit): Disposable = subscribe { onNext(it) }

/** Each item of [observable], to [onNext]. */
@JvmName("subscribeNextOf")
fun <T> subscribeNext(observable: Observable<T>, onNext: (T) -> Unit): Disposable = observable.subscribeNext(onNext)

/** Each item of [observable], to [onNext]. */
fun <T> subscribeTo(observable: Observable<T>, onNext: (T) -> Unit): Disposable = observable.subscribeNext(onNext)

/** Disposed with [disposables]. */
fun Disposable.disposeWith(disposables: CompositeDisposable): Disposable = also { disposables.add(it) }

/** Disposed at the first item of [signal] (an activity's exits, a view's detaches). */
fun Disposable.disposeWith(signal: Observable<*>): Disposable = also { subscription ->
    signal.take(1).subscribe { subscription.dispose() }
}
