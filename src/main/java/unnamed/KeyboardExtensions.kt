@file:JvmName("KeyboardExtensions")

package unnamed

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager

/** Hides the soft keyboard of the activity the context is. */
fun hideKeyboard(context: Context?) {
    (context as? Activity)?.window?.let { KeyboardUtils.hideKeyboard(it) }
}

/** Shows the soft keyboard for the focused view of the activity the context is. */
fun showKeyboard(context: Context?) {
    val view = (context as? Activity)?.currentFocus ?: return
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
            ?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
}
