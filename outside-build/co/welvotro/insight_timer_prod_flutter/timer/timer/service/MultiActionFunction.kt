/*
 * Adapts three unrelated actions to one single-argument function type. The constructor values are
 * stored untyped and cast back according to kind when invoke runs. Kind 0 passes the argument, as
 * a nullable Long, to FenbeVoPlayerService.playStartingBell together with the captured values.
 * Kind 1 builds a vertical-mode payment form and hands it to the view model's handler. Any other
 * kind edits the MutablePreferences it receives. Each kind expects its values in the positions its
 * casts read, or invoke throws ClassCastException.
 */
package co.welvotro.insight_timer_prod_flutter.timer.timer.service

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.PreferencesKeys

import com.google.firebase.datastorage.JavaDataStorageKt
import com.stripe.android.lpmfoundations.paymentmethod.PaymentMethodMetadata
import com.stripe.android.paymentsheet.CustomerStateHolder
import com.stripe.android.paymentsheet.navigation.PaymentSheetScreen
import com.stripe.android.paymentsheet.verticalmode.BankFormInteractor
import com.stripe.android.paymentsheet.verticalmode.DefaultVerticalModeFormInteractor
import com.stripe.android.paymentsheet.viewmodels.BaseSheetViewModel

import navigation.NavigationAction

import z6.h_2

/**
 * Function object that runs one of several lambda bodies, selected by [kind],
 * on the captured values.
 */
@Suppress("UNCHECKED_CAST")
class MultiActionFunction(
    @JvmField val kind: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val fourth: Any?
) : (Any?) -> Any? {

    /**
     * Puts number into fourth and secondaryText into third, matching the casts in kind 0, so the
     * argument order here differs from the field order.
     */
    constructor(service: FenbeVoPlayerService?, primaryText: String?, number: Int?, secondaryText: String?) :
        this(0, service, primaryText, secondaryText, number)

    /**
     * The return value depends on kind: kind 0 returns the result of playStartingBell, kind 1
     * returns Unit, and the default branch returns null after changing the preferences in place.
     */
    override fun invoke(input: Any?): Any? {
        when (kind) {
            0 -> {
                val timestamp = input as Long?
                val primaryText = second as String?
                val number = fourth as Int?
                return FenbeVoPlayerService.playStartingBell(
                    first as FenbeVoPlayerService,
                    primaryText,
                    number,
                    third as String?,
                    timestamp
                )
            }

            1 -> {
                val selectedPaymentMethodCode = input as String
                val viewModel = first as BaseSheetViewModel
                val bankFormInteractor = fourth as BankFormInteractor
                val interactor = DefaultVerticalModeFormInteractor.Companion.a(
                    selectedPaymentMethodCode,
                    viewModel,
                    second as PaymentMethodMetadata,
                    third as CustomerStateHolder,
                    bankFormInteractor
                )
                val form = PaymentSheetScreen.VerticalModeForm(interactor, false)
                val handler = viewModel.L
                handler.b(NavigationAction(handler, form, 13))
                return Unit
            }

            else -> {
                val storage = first as h_2
                val value = second as String?
                val expectedKeyName = third as String?
                val setKey = fourth as Preferences.Key<Set<String>>
                val preferences = input as MutablePreferences
                // Equality with the string stored under h_2.d takes the first path; any other
                // value is appended, subject to the count limit.
                if ((JavaDataStorageKt.a(preferences, h_2.d, "") as String) == value) {
                    val storedKey = storage.c(preferences, value)
                    // The set under setKey is rewritten only when a key is found and its name
                    // differs from expectedKeyName; a null key or a matching name leaves the
                    // preferences unchanged.
                    if (storedKey != null && storedKey.name != expectedKeyName) {
                        synchronized(storage) {
                            storage.d(preferences, value)
                            // The stored set is copied into a new HashSet, the value is added, and
                            // the copy is stored under setKey; adding a value already present
                            // leaves its size unchanged.
                            val values = HashSet(
                                JavaDataStorageKt.a(preferences, setKey, HashSet<String>()) as Collection<String>
                            )
                            values.add(value)
                            preferences[setKey] = values
                        }
                    }
                } else {
                    val countKey = h_2.c
                    // Eviction runs only when count is exactly 29: one item is trimmed, 28 is
                    // stored, and after the append the count is 29 again.
                    var count = JavaDataStorageKt.a(preferences, countKey, 0L) as Long
                    // Once the stored count reaches the limit, drop the smallest stored value first.
                    if (count + 1L == 30L) {
                        synchronized(storage) {
                            val currentCount = JavaDataStorageKt.a(preferences, countKey, 0L) as Long
                            var oldestKeyName = ""
                            var oldestSet: Set<String> = HashSet()
                            var oldestValue: String? = null
                            // Scans every string-set entry, not only setKey, and keeps the
                            // smallest item by string order along with its key name and set; for
                            // {"b","c"} and {"a"} it picks "a".
                            for ((key, entryValue) in preferences.asMap()) {
                                if (entryValue is Set<*>) {
                                    val items = entryValue as Set<String>
                                    for (item in items) {
                                        // With <= 0, the first item found among equal ones is
                                        // kept.
                                        if (oldestValue != null && oldestValue.compareTo(item) <= 0) {
                                            continue
                                        }
                                        oldestKeyName = key.name
                                        oldestValue = item
                                        oldestSet = items
                                    }
                                }
                            }
                            val trimmed = HashSet(oldestSet)
                            trimmed.remove(oldestValue)
                            preferences[PreferencesKeys.stringSetKey(oldestKeyName)] = trimmed
                            count = currentCount - 1L
                            preferences[h_2.c] = count
                        }
                    }
                    // Recording value under h_2.d sends the next call with the same value down the
                    // first path.
                    val values = HashSet(
                        JavaDataStorageKt.a(preferences, setKey, HashSet<String>()) as Collection<String>
                    )
                    values.add(value)
                    preferences[setKey] = values
                    preferences[h_2.c] = count + 1L
                    preferences[h_2.d] = value
                }
                return null
            }
        }
    }
}
