package co.welvotro.android.ui.module.view

import android.view.MenuItem

/** A toolbar's close item: hands the tap to the toolbar's actions. */
class CloseMenuItemClickListener(private val toolbar: InsightToolbar) : MenuItem.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean {
        toolbar.insightToolbarActions?.onClose()
        return true
    }
}
