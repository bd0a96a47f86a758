package co.welvotro.android.ui.module.view

import androidx.annotation.DrawableRes

/** How a followed-teacher button shows: its state and its icon. */
data class ButtonControl(val arrangedButtonState: InsightFollowedTeacherButton.ButtonState, @DrawableRes val groupIcon: Int)
