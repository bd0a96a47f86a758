/*
 * Shows a night-mode switch row. bind sets the switch's initial state and publishes the checked
 * state on throttled toggles through darkModeClicks. It also flips the switch whenever
 * revertDarkModeClickSubject emits, so a caller can undo a toggle.
 */
package co.welvotro.android.settings.view

import android.content.Context
import android.view.ViewGroup
import co.welvotro.android.base.ConstraintLayoutWithLifecycle
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import kotlinx.android.synthetic.main.toggle_button_view.view.*
import unnamed.R
import unnamed.throttleToggles
import unnamed.withStream

class SwitchItemView(context: Context) : ConstraintLayoutWithLifecycle(context) {

  init {
    inflate(context, R.layout.toggle_button_view, this)

    ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).run {
      layoutParams = this
    }
  }

  private val darkModeClicksSubject = PublishSubject.create<Boolean>()
  val darkModeClicks: Observable<Boolean> = darkModeClicksSubject.hide()

  /**
   * Public so a caller can push Unit to flip the switch, once bind has subscribed to it; each
   * emission calls toggle once.
   */
  val revertDarkModeClickSubject: PublishSubject<Unit> = PublishSubject.create<Unit>()
  private val revertDarkModeClick: Observable<Unit> = revertDarkModeClickSubject.hide()

  fun bind(mode: Boolean) {
    switchTitle.text = context.getString(R.string.night_mode)

    toggleSwitch.isChecked = mode

    autoDispose(toggleSwitch.throttleToggles()
        .withStream {
          // Reads isChecked from the switch rather than the stream item, so subscribers get the
          // switch's current state.
          darkModeClicksSubject.onNext(toggleSwitch.isChecked)
        })

    autoDispose(revertDarkModeClick.withStream {
      toggleSwitch.toggle()
    })
  }

}
