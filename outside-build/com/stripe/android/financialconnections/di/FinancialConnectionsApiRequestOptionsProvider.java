/*
 * Hands out one ApiRequest.Options object, fixed at construction, to every caller of
 * provideRequestOptions, so all requests built through ProvideApiRequestOptions share the same
 * options.
 */
package com.stripe.android.financialconnections.di;

import com.stripe.android.core.networking.ApiRequest;
import com.stripe.android.financialconnections.repository.api.ProvideApiRequestOptions;

public final class FinancialConnectionsApiRequestOptionsProvider implements ProvideApiRequestOptions {
    /**
     * Kept exactly as given; a null passed in is later returned as null.
     */
    public final ApiRequest.Options requestOptions;

    public FinancialConnectionsApiRequestOptionsProvider(ApiRequest.Options options) {
        this.requestOptions = options;
    }

    @Override // com.stripe.android.financialconnections.repository.api.ProvideApiRequestOptions
    public final ApiRequest.Options provideRequestOptions(boolean flag) {
        // The same options are returned regardless of the flag.
        return this.requestOptions;
    }
}
