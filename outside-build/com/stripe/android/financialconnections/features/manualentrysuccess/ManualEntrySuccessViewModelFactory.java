/*
 * Creates a ManualEntrySuccessViewModel for a given state. Its four other collaborators come from
 * fields b, c, d_2 and e of the y_2 object kept at construction.
 */
package com.stripe.android.financialconnections.features.manualentrysuccess;

import com.google.firebase.messaging.y_2;
import com.stripe.android.financialconnections.analytics.FinancialConnectionsAnalyticsTracker;
import com.stripe.android.financialconnections.domain.GetOrFetchSync;
import com.stripe.android.financialconnections.domain.GetOrFetchSyncProvider;
import com.stripe.android.financialconnections.domain.NativeAuthFlowCoordinator;
import com.stripe.android.financialconnections.repository.SuccessContentRepository;

import g9.h_2;

public final class ManualEntrySuccessViewModelFactory implements ManualEntrySuccessViewModel.Factory {
    public final y_2 dependencies;

    public ManualEntrySuccessViewModelFactory(y_2 y_2Var) {
        this.dependencies = y_2Var;
    }

    @Override
    public final ManualEntrySuccessViewModel create(ManualEntrySuccessState manualEntrySuccessState) {
        // Each provider is queried on every create call, so nothing is cached between view models.
        // Field b must be a GetOrFetchSyncProvider, and c, d_2 and e must be h_2 instances; any
        // other type throws ClassCastException at these casts.
        GetOrFetchSync getOrFetchSync = (GetOrFetchSync) ((GetOrFetchSyncProvider) this.dependencies.b).get();
        SuccessContentRepository successContentRepository = (SuccessContentRepository) ((h_2) this.dependencies.c).get();
        FinancialConnectionsAnalyticsTracker tracker = (FinancialConnectionsAnalyticsTracker) ((h_2) this.dependencies.d_2).get();
        NativeAuthFlowCoordinator coordinator = (NativeAuthFlowCoordinator) ((h_2) this.dependencies.e).get();
        // The state argument is passed through unchanged as the first constructor argument, ahead
        // of the four resolved collaborators.
        return new ManualEntrySuccessViewModel(manualEntrySuccessState, getOrFetchSync, successContentRepository, tracker, coordinator);
    }
}
