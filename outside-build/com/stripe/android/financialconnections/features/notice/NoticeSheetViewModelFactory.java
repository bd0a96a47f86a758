/*
 * Creates a NoticeSheetViewModel for a given NoticeSheetState. It resolves the coordinator,
 * navigation manager, content repository and URL handler from fields b, c, d_2 and e of the y_2
 * object kept at construction.
 */
package com.stripe.android.financialconnections.features.notice;

import com.google.firebase.messaging.y_2;
import com.stripe.android.cards.HandleClickableUrlProvider;
import com.stripe.android.financialconnections.domain.NativeAuthFlowCoordinator;
import com.stripe.android.financialconnections.repository.NoticeSheetContentRepository;
import com.stripe.android.financialconnections.ui.HandleClickableUrl;
import com.stripe.android.uicore.navigation.NavigationManager;

import g9.h_2;

public final class NoticeSheetViewModelFactory implements NoticeSheetViewModel.Factory {
    public final y_2 dependencies;

    public NoticeSheetViewModelFactory(y_2 y_2Var) {
        this.dependencies = y_2Var;
    }

    @Override
    public final NoticeSheetViewModel create(NoticeSheetState noticeSheetState) {
        NativeAuthFlowCoordinator coordinator = (NativeAuthFlowCoordinator) ((h_2) this.dependencies.b).get();
        NavigationManager navigationManager = (NavigationManager) ((h_2) this.dependencies.c).get();
        NoticeSheetContentRepository repository = (NoticeSheetContentRepository) ((h_2) this.dependencies.d_2).get();
        // Unlike the other three fields, e is cast to HandleClickableUrlProvider rather than h_2,
        // so it must hold that type or a ClassCastException is thrown.
        HandleClickableUrl handleClickableUrl = (HandleClickableUrl) ((HandleClickableUrlProvider) this.dependencies.e).get();
        // Providers are queried on each create call, never cached.
        return new NoticeSheetViewModel(noticeSheetState, coordinator, navigationManager, repository, handleClickableUrl);
    }
}
