package co.welvotro.timer2.utils

import android.webkit.WebView

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.semantics.testTag
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.PreferencesKeys

import com.stripe.android.financialconnections.features.streamlinedconsent.IDConsentContentState
import com.stripe.android.financialconnections.presentation.FinancialConnectionsSheetNativeState
import com.stripe.android.financialconnections.presentation.FinancialConnectionsSheetNativeViewEffect
import com.stripe.android.financialconnections.presentation.WebAuthFlowState
import com.stripe.android.paymentsheet.ui.AccessibilityKt
import com.stripe.android.paymentsheet.utils.TestMetadataKt

/**
 * kind selects the target, and o must match that branch's type or the cast throws
 * ClassCastException. Most branches require a non-null value.
 */
class StringAction(val value: String?, val kind: Int) : (Any?) -> Any? {
    override fun invoke(o: Any?): Any? {
        when (kind) {
            0 -> {
                (o as MutablePreferences).apply {
                    // A null value throws NullPointerException here, unlike kinds 1, 3 and 4.
                    this[PreferencesKeys.stringKey("t354_ab_test_variant")] = value!!
                }
                return Unit
            }
            1 -> {
                (o as MutablePreferences).apply {
                    // Null removes the key rather than storing an empty string.
                    value?.let {
                        this[PreferencesKeys.stringKey("widget_goals")] = it
                    } ?: remove(PreferencesKeys.stringKey("widget_goals"))
                }
                return Unit
            }
            2 -> {
                (o as MutablePreferences).apply {
                    this[PreferencesKeys.stringKey("consecutive_day_widget_data")] = value!!
                }
                return Unit
            }
            3 -> {
                (o as MutablePreferences).apply {
                    // Null is stored as an empty string, so the key is always present after this
                    // branch.
                    this[PreferencesKeys.stringKey("today_intention")] = value ?: ""
                }
                return Unit
            }
            4 -> {
                (o as MutablePreferences).apply {
                    this[PreferencesKeys.stringKey("widget_challenge")] = value ?: ""
                }
                return Unit
            }
            5 -> {
                (o as MutablePreferences).apply {
                    this[PreferencesKeys.stringKey("t355_ab_test_variant")] = value!!
                }
                return Unit
            }
            6 -> {
                (o as WebView).loadDataWithBaseURL(null, value, "text/html", "UTF-8", null)
                return Unit
            }
            7 -> {
                return IDConsentContentState.a(
                    o as IDConsentContentState, null, null,
                    IDConsentContentState.ViewEffect.OpenUrl(value!!), 3
                )
            }
            8 -> {
                return FinancialConnectionsSheetNativeState.a(
                    o as FinancialConnectionsSheetNativeState,
                    WebAuthFlowState.InProgress.a,
                    FinancialConnectionsSheetNativeViewEffect.OpenUrl(value!!),
                    false,
                    4062
                )
            }
            9 -> {
                return FinancialConnectionsSheetNativeState.a(
                    o as FinancialConnectionsSheetNativeState,
                    WebAuthFlowState.Success(value!!), null, false, 4094
                )
            }
            10 -> {
                return FinancialConnectionsSheetNativeState.a(
                    o as FinancialConnectionsSheetNativeState,
                    WebAuthFlowState.Canceled(value!!), null, false, 4094
                )
            }
            11 -> {
                return FinancialConnectionsSheetNativeState.a(
                    o as FinancialConnectionsSheetNativeState,
                    WebAuthFlowState.Canceled(value!!), null, false, 4094
                )
            }
            12 -> {
                (o as SemanticsPropertyReceiver).contentDescription = value!!
                return Unit
            }
            13 -> {
                (o as SemanticsPropertyReceiver).contentDescription = value!!
                return Unit
            }
            14 -> {
                (o as SemanticsPropertyReceiver).contentDescription = AccessibilityKt.a(value)
                return Unit
            }
            15 -> {
                // Passes value through even when it is null, unlike the branches using !!.
                TestMetadataKt.b.setValue(o as SemanticsPropertyReceiver, TestMetadataKt.a[0], value)
                return Unit
            }
            16 -> {
                (o as SemanticsPropertyReceiver).testTag = "manage_screen_chevron_icon_$value"
                return Unit
            }
            17 -> {
                val receiver = o as SemanticsPropertyReceiver
                // Null leaves any existing content description untouched instead of throwing.
                if (value != null) receiver.contentDescription = value
                return Unit
            }
            18 -> {
                (o as SemanticsPropertyReceiver).contentDescription = value!!
                return Unit
            }
            else -> {
                (o as SemanticsPropertyReceiver).stateDescription = value!!
                return Unit
            }
        }
    }
}
