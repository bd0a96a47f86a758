package com.stripe.android.checkout

import com.stripe.android.paymentsheet.repositories.CheckoutSessionRepository
import com.stripe.android.paymentsheet.repositories.CheckoutSessionResponse

/**
 * The default [CheckoutSessionRefresher] paired with the current state holder: it fetches
 * a fresh response and pushes it to the loader while there is a state, silently doing nothing
 * otherwise.
 */
internal class DefaultCheckoutSessionRefresher(
    private val stateHolder: CheckoutControllerStateHolder,
    private val fetchResponse: suspend (sessionId: String, includeCurrencySelector: Boolean) -> Result<CheckoutSessionResponse>,
    private val reloadState: suspend (state: CheckoutControllerState) -> Unit,
) : CheckoutSessionRefresher {

    constructor(
        stateHolder: CheckoutControllerStateHolder,
        checkoutSessionRepository: CheckoutSessionRepository,
        checkoutStateLoader: CheckoutStateLoader,
    ) : this(
        stateHolder = stateHolder,
        fetchResponse = checkoutSessionRepository::init,
        reloadState = checkoutStateLoader::reload,
    )

    override suspend fun refresh() {
        // Without a state there is no session to fetch, so no request is made.
        val current = stateHolder.state ?: return
        // A failed fetch throws to the caller and nothing is reloaded.
        val response = fetchResponse(
            current.checkoutSessionResponse.id,
            current.configuration.currencySelectorElementConfiguration != null,
        ).getOrThrow()

        refresh(response)
    }

    override suspend fun refresh(response: CheckoutSessionResponse) {
        // Re-read because the state may change or clear during the fetch; with none left the
        // response is dropped.
        val current = stateHolder.state ?: return

        reloadState(current.copy(checkoutSessionResponse = response))
    }
}
