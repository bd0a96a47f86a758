/*
 * Adapts a FinancialConnectionsSheetResultCallback onto a handler: each sheet result is turned
 * into a value and passed to success on the handler's resultHolder, cast to PendingResult.
 * Equality and hashing go through a freshly built function reference to the handler's
 * onFinancialConnectionsSheetForDataResult, so two adapters compare equal when those references
 * do. When resultHolder is null, the safe calls skip delivery silently.
 */
package unnamed

import com.stripe.android.financialconnections.FinancialConnectionsSheetResult
import com.stripe.android.financialconnections.FinancialConnectionsSheetResultCallback
import kotlin.jvm.internal.FunctionAdapter
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Callback that forwards sheet results to
 * [FinancialConnectionsHandler.onFinancialConnectionsSheetForDataResult].
 */
class ResultCallbackAdapter(
    @JvmField val handler: FinancialConnectionsHandler
) : FinancialConnectionsSheetResultCallback, FunctionAdapter {

    override fun equals(other: Any?): Boolean {
        if (other is FinancialConnectionsSheetResultCallback && other is FunctionAdapter) {
            // Compares freshly built references, so a match depends on the handler and the
            // reference's name and signature rather than on adapter identity.
            return getFunctionDelegate() == other.getFunctionDelegate()
        }
        return false
    }

    override fun getFunctionDelegate(): Function<*> =
        FunctionReferenceImpl(
            1,
            handler,
            FinancialConnectionsHandler::class.java,
            "onFinancialConnectionsSheetForDataResult",
            "onFinancialConnectionsSheetForDataResult(Lcom/stripe/android/financialconnections/FinancialConnectionsSheetResult;)V",
            0
        )

    /**
     * Hashes the same delegate that equals compares, which keeps the two consistent.
     */
    override fun hashCode(): Int = getFunctionDelegate().hashCode()

    override fun onFinancialConnectionsSheetResult(result: FinancialConnectionsSheetResult) {
        // Canceled is reported through success rather than as an error, with a fixed code and
        // message. Completed wraps the mapped session under the key session.
        when (result) {
            is FinancialConnectionsSheetResult.Canceled -> {
                (handler.resultHolder as PendingResult?)?.success(
                    ResultFactory.create(
                        "Canceled",
                        "The flow has been canceled",
                        "The flow has been canceled",
                        null,
                        null,
                        null
                    )
                )
            }

            is FinancialConnectionsSheetResult.Failed -> {
                (handler.resultHolder as PendingResult?)?.success(ResultFactory.fromError(result.error))
            }

            is FinancialConnectionsSheetResult.Completed -> {
                (handler.resultHolder as PendingResult?)?.success(
                    MapHelpers.newMap().apply {
                        put(
                            "session",
                            result.financialConnectionsSession.let {
                                SessionMapper.map(it)
                            }
                        )
                    }
                )
            }

            else -> {
                Unreachable.fail()
            }
        }
    }
}
