/*
 * Runs one of many small actions, picked by the fixed opcode, on a single input, so one function
 * object can stand in for many one-argument lambdas that each capture one string. Each call casts
 * the input to the type its branch expects and pairs it with the stored argument. Opcodes 0 to 5
 * and 20 write the argument through a preference editor. Opcodes 11 to 13 query a SQL database and
 * return a Boolean or a list of ids. Most other opcodes hand the pair to outside functions and
 * return whatever those return.
 */
package unnamed

import com.stripe.android.checkout.CheckoutController
import com.stripe.android.checkout.CheckoutControllerState
import com.stripe.android.common.nfcscan.security.OsSettingsDeviceProperties
import com.stripe.android.financialconnections.FinancialConnectionsSheetState
import com.stripe.android.financialconnections.FinancialConnectionsSheetViewModel
import com.stripe.android.financialconnections.features.networkinglinksignup.NetworkingLinkSignupState
import com.stripe.android.financialconnections.features.networkinglinksignup.NetworkingLinkSignupViewModel
import com.stripe.android.financialconnections.features.partnerauth.PartnerAuthViewModel
import com.stripe.android.financialconnections.features.partnerauth.SharedPartnerAuthState
import com.stripe.android.financialconnections.presentation.FinancialConnectionsSheetNativeState
import com.stripe.android.financialconnections.presentation.FinancialConnectionsSheetNativeViewModel
import com.stripe.android.link.ui.n
import com.stripe.android.link.ui.r
import com.stripe.android.paymentsheet.verticalmode.a
import com.stripe.android.paymentsheet.verticalmode.h
import com.stripe.android.ui.core.elements.c
import com.stripe.android.ui.core.elements.f
import io.flutter.plugins.firebase.auth.FlutterFirebaseAuthUser
import java.lang.reflect.Method

/**
 * Single-argument callback that runs the action selected by [opcode], bound to [argument].
 */
class ActionDispatcher(
    val argument: String?,
    val opcode: Int,
) : (Any?) -> Any? {
    /**
     * Secondary constructor that always selects opcode 20, the branch that writes through
     * EditorHelper.
     */
    constructor(editor: EditorHelper, argument: String?) : this(argument, opcode = 20)

    /**
     * Every branch casts input without checking it, so an input of the wrong type throws
     * ClassCastException. Branches that cast argument to String also throw when argument is null.
     * Any opcode not listed, including negative ones, falls to the final else branch.
     */
    override fun invoke(input: Any?): Any? = when (opcode) {
        0 -> {
            (input as PreferenceEditor).put(PreferenceKey("t354_ab_test_variant"), argument)
            Unit
        }

        // A null argument removes the key instead of writing it, so the stored value is cleared
        // rather than set to null.
        1 -> {
            (input as PreferenceEditor).let { editor ->
                if (argument != null) editor.put(PreferenceKey("widget_goals"), argument)
                else editor.remove(PreferenceKey("widget_goals"))
            }
            Unit
        }

        2 -> {
            (input as PreferenceEditor).put(PreferenceKey("consecutive_day_widget_data"), argument)
            Unit
        }

        // Null becomes an empty string here, so this key holds a non-null value after the call.
        3 -> {
            (input as PreferenceEditor).put(PreferenceKey("today_intention"), argument ?: "")
            Unit
        }

        // Uses the same null-to-empty substitution as opcode 3.
        4 -> {
            (input as PreferenceEditor).put(PreferenceKey("widget_challenge"), argument ?: "")
            Unit
        }

        5 -> {
            (input as PreferenceEditor).put(PreferenceKey("t355_ab_test_variant"), argument)
            Unit
        }

        // Opcodes 6 to 10 pass the scope or state and the argument to outside functions and return
        // their result unchanged.
        6 -> c(input as UiScope, argument as String)
        7 -> f(input as UiScope, argument as String)
        8 -> com.stripe.android.uicore.elements.f(input as UiScope, argument as String)
        9 -> CheckoutController.f(argument as String, input as CheckoutControllerState)
        10 -> h(input as UiScope, argument as String)
        11 -> {
            val workSpecId = argument
            val db = input as SqlDatabase
            // Gives true when at least one dependency row names the argument as its prerequisite.
            // COUNT always yields one row, so the false fallback covers only a failed step.
            val _stmt = db.prepare("SELECT COUNT(*)>0 FROM dependency WHERE prerequisite_id=?")
            try {
                _stmt.bindText(1, workSpecId)
                // The comparison comes back as 0 or 1 in a long column, so it is narrowed and
                // compared with 0 to get a Boolean.
                if (_stmt.step()) _stmt.getLong(0).toInt() != 0 else false
            } finally {
                // Closing in finally releases the statement even when binding or stepping throws.
                _stmt.close()
            }
        }

        12 -> {
            val id = argument
            val db = input as SqlDatabase
            // Collects every work_spec_id that waits on the given prerequisite. With no matches
            // the result is an empty list, not null.
            val _stmt = db.prepare("SELECT work_spec_id FROM dependency WHERE prerequisite_id=?")
            try {
                _stmt.bindText(1, id)
                val list = ArrayList<String>()
                while (_stmt.step()) {
                    list.add(_stmt.getText(0))
                }
                list
            } finally {
                _stmt.close()
            }
        }

        13 -> {
            val workSpecId = argument
            val db = input as SqlDatabase
            // Gives true only when none of the argument's prerequisites is a workspec row whose
            // state differs from 2. A work spec with no dependency rows also gives true, because
            // the count is then 0.
            val _stmt = db.prepare("SELECT COUNT(*)=0 FROM dependency WHERE work_spec_id=? AND prerequisite_id IN (SELECT id FROM workspec WHERE state!=2)")
            try {
                _stmt.bindText(1, workSpecId)
                if (_stmt.step()) _stmt.getLong(0).toInt() != 0 else false
            } finally {
                _stmt.close()
            }
        }

        14 -> FinancialConnectionsSheetNativeViewModel.i(argument as String, input as FinancialConnectionsSheetNativeState)
        15 -> FinancialConnectionsSheetNativeViewModel.c(argument as String, input as FinancialConnectionsSheetNativeState)
        16 -> FinancialConnectionsSheetNativeViewModel.a(argument as String, input as FinancialConnectionsSheetNativeState)
        17 -> FinancialConnectionsSheetViewModel.l(argument as String, input as FinancialConnectionsSheetState)
        18 -> FlutterFirebaseAuthUser.g(argument, input as AuthTask)
        19 -> FlutterFirebaseAuthUser.p(argument, input as AuthTask)
        // Stores the argument under EditorHelper.valueKey before EditorHelper.update receives the
        // editor, then returns null rather than Unit.
        20 -> { (input as PreferenceEditor).let { it.set(EditorHelper.valueKey, argument); EditorHelper.update(it, argument) }; null }
        // Sets the description from the argument and role 5 on the scope. Opcode 22 does exactly
        // the same.
        21 -> { val scope = input as UiScope; setDescription(scope, argument); setRole(scope, 5); Unit }
        22 -> { val scope = input as UiScope; setDescription(scope, argument); setRole(scope, 5); Unit }
        23 -> n(input as UiScope, argument as String)
        24 -> r(input as UiScope, argument as String)
        25 -> a(input as UiScope, argument as String)
        // Compares the input string with the argument by value. A null input and a null argument
        // count as equal, giving true.
        26 -> input as String? == argument
        27 -> NetworkingLinkSignupViewModel.d(argument as String, input as NetworkingLinkSignupState)
        28 -> OsSettingsDeviceProperties.c(argument as String, input as Method)
        else -> PartnerAuthViewModel.l(argument as String, input as SharedPartnerAuthState)
    }
}
