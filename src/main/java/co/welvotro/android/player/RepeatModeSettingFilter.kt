/*
 * Keeps only setting changes that have the holder's own setting id and the repeat mode type; all
 * other changes are dropped.
 */
package co.welvotro.android.player

import co.welvotro.android.libraryItem.SettingChange
import co.welvotro.android.libraryItem.SettingType
import io.reactivex.functions.Predicate
import unnamed.SettingHolder

class RepeatModeSettingFilter(val target: SettingHolder) : Predicate<SettingChange> {
    override fun test(change: SettingChange) =
            target.setting.id == change.id && change.type == SettingType.REPEAT_MODE
}
