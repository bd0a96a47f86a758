/*
 * Creates a ResetViewModel for a ResetState. It reads five collaborators (the LinkMoreAccounts use
 * case, flow coordinator, analytics tracker, navigation manager and logger) from fields b, c, d, e
 * and f_2 of the L5.g object kept at construction.
 */
package com.stripe.android.financialconnections.features.reset;

import L5.g;

import com.stripe.android.core.Logger;
import com.stripe.android.financialconnections.analytics.FinancialConnectionsAnalyticsTracker;
import com.stripe.android.financialconnections.domain.LinkMoreAccounts;
import com.stripe.android.financialconnections.domain.LinkMoreAccountsProvider;
import com.stripe.android.financialconnections.domain.NativeAuthFlowCoordinator;
import com.stripe.android.uicore.navigation.NavigationManager;

import g9.h_2;

public final class ResetViewModelFactory implements ResetViewModel.Factory {
    public final g dependencies;

    public ResetViewModelFactory(g gVar) {
        this.dependencies = gVar;
    }

    @Override
    public final ResetViewModel create(ResetState resetState) {
        // Field b must be a LinkMoreAccountsProvider and the other four h_2 instances; any other
        // type throws ClassCastException here.
        LinkMoreAccounts linkMoreAccounts = (LinkMoreAccounts) ((LinkMoreAccountsProvider) this.dependencies.b).get();
        NativeAuthFlowCoordinator coordinator = (NativeAuthFlowCoordinator) ((h_2) this.dependencies.c).get();
        FinancialConnectionsAnalyticsTracker tracker = (FinancialConnectionsAnalyticsTracker) ((h_2) this.dependencies.d).get();
        NavigationManager navigationManager = (NavigationManager) ((h_2) this.dependencies.e).get();
        Logger logger = (Logger) ((h_2) this.dependencies.f_2).get();
        // Each call resolves all dependencies anew, so no instance is shared through this factory.
        return new ResetViewModel(resetState, linkMoreAccounts, coordinator, tracker, navigationManager, logger);
    }
}
