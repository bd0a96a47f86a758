/*
 * Turns the outcome of a Financial Connections token flow into one result for handler.callback,
 * and sends nothing when that callback is null. Cancellation and failure become error values from
 * ErrorInfoFactory, and completion becomes a map holding the session and the token.
 */
package unnamed

import com.stripe.android.financialconnections.FinancialConnectionsSheetForTokenResult
import com.stripe.android.financialconnections.FinancialConnectionsSheetResultForTokenCallback

internal class TokenCallbackAdapter(val handler: TokenResultHandler) :
    FinancialConnectionsSheetResultForTokenCallback {

    override fun onFinancialConnectionsSheetResult(result: FinancialConnectionsSheetForTokenResult) {
        // Each handled result kind yields at most one onResult call, and a cancel passes fixed
        // strings with its last three arguments null.
        when (result) {
            is FinancialConnectionsSheetForTokenResult.Canceled -> handler.callback?.onResult(
                ErrorInfoFactory.create(
                    "Canceled",
                    "The flow has been canceled",
                    "The flow has been canceled",
                    null,
                    null,
                    null,
                )
            )

            is FinancialConnectionsSheetForTokenResult.Failed -> handler.callback?.onResult(
                ErrorInfoFactory.fromError(result.error)
            )

            is FinancialConnectionsSheetForTokenResult.Completed -> handler.callback
                ?.onResult(
                    MapFactory.newMap().apply {
                        put("session", SessionMapper.toMap(result.financialConnectionsSession))
                        put("token", TokenMapper.toMap(result.token))
                    }
                )
        }
    }

}
