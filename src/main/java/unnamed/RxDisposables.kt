package unnamed

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

object RxDisposables {
    /** The subscription is disposed with the others of [disposables]. */
    fun addDisposable(disposable: Disposable, disposables: CompositeDisposable): Disposable {
        disposables.add(disposable)
        return disposable
    }
}
