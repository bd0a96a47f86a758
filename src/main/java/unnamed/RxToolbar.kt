package unnamed

import androidx.appcompat.widget.Toolbar
import io.reactivex.Observable

/** A toolbar's taps on its navigation button (RxBinding's appcompat module is for the support library, part: items). */
object RxToolbar {
    @JvmStatic
    fun navigationClicks(toolbar: Toolbar): Observable<Any> = Observable.create { emitter ->
        toolbar.setNavigationOnClickListener { emitter.onNext(kotlin.Unit) }
        emitter.setCancellable { toolbar.setNavigationOnClickListener(null) }
    }
}
