@file:JvmName("ShareScreenFunctions")

package unnamed

import android.view.View
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/** The view's clicks (RxBinding), in the function form the share screens call. */
fun clicks(view: View): Observable<Any> = RxView.clicks(view)

/** Disposed with [disposables]. */
fun addTo(disposable: Disposable, disposables: CompositeDisposable): Disposable = disposable.addTo(disposables)
