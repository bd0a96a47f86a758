/*
 * Wires the full dependency graph of the embedded payment element view model in one constructor,
 * starting from the Application, SavedStateHandle, publishable key, resource id and four modules.
 * Constructor steps run in dependency order: context, logging and request execution first, then
 * error reporting and the eight confirmation definitions, then the confirmation handler, selection
 * and state holders and event reporting, then the content helper, and last the state loader and
 * state setup. Each step passes fields assigned on earlier lines, so moving a step above one it
 * reads would pass null. The three builder and factory providers receive this object itself and
 * read its fields only when asked for a builder or factory.
 */
package com.stripe.android.paymentelement.embedded.content;

import android.app.Application;

import androidx.lifecycle.SavedStateHandle;

import com.stripe.android.common.di.MobileSessionIdModule;
import com.stripe.android.core.injection.CoreCommonModule;
import com.stripe.android.googlepaylauncher.injection.GooglePayLauncherModule;
import com.stripe.android.paymentsheet.injection.LinkHoldbackExposureModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class EmbeddedPaymentElementViewModelComponentImpl implements EmbeddedPaymentElementViewModelComponent {
  /**
   * Self reference that the builder and factory providers read through, so the objects they create
   * see this same component.
   */
  public final EmbeddedPaymentElementViewModelComponentImpl component = this;

  /**
   * Initialized with its declaration, before the constructor body runs, so the viewModelProvider
   * initializer below can already use it.
   */
  public final EmbeddedPaymentElementSubcomponentFactoryProvider subcomponentFactoryProvider = new EmbeddedPaymentElementSubcomponentFactoryProvider(this);

  /**
   * Yields the CoroutineScope the content helper receives, and is also handed to the confirmation
   * handler, launcher and state holder, row selection, payment option and state setup.
   */
  public final g9.h_2 sharedProvider = g9.c_2.b(t_2.a);

  /**
   * Uses subcomponentFactoryProvider and sharedProvider, both initialized in declarations above
   * it, so neither is null here.
   */
  public final g9.h_2 viewModelProvider = g9.c_2.b(new z_2(subcomponentFactoryProvider, sharedProvider));

  public final g9.e_2 applicationInstance;

  public final w_2 contextProvider;

  public final com.stripe.android.paymentelement.embedded.j_2 embeddedFormProvider;

  public final com.stripe.android.paymentelement.embedded.l_2 embeddedLinkProvider;

  public final com.stripe.android.financialconnections.analytics.a_2 analyticsTracker;

  public final g9.h_2 loggerProvider;

  public final F8.b_2 requestExecutorProvider;

  public final com.stripe.android.link.attestation.a_2 linkAttestationHelper;

  public final F8.b_2 errorReporterProvider;

  public final g9.e_2 publishableKeyProvider;

  public final com.stripe.android.paymentelement.confirmation.intent.a_2 intentConfirmationProvider;

  public final com.stripe.android.paymentelement.embedded.m_2 formConfigurationProvider;

  public final com.stripe.android.paymentelement.c_2 intentInterceptorProvider;

  public final g9.e_2 paymentLauncherProvider;

  /**
   * The only constructor input wrapped with b; every other one is wrapped with a.
   */
  public final g9.e_2 resourceIdProvider;

  public final com.stripe.android.paymentelement.confirmation.intent.b_2 intentConfirmationDefinitionProvider;

  public final g9.h_2 linkStateProvider;

  public final g9.h_2 linkComponentProvider;

  public final LinkAnalyticsComponentBuilderProvider linkAnalyticsComponentBuilderProvider;

  public final com.stripe.android.paymentelement.confirmation.linkinline.a_2 linkInlineConfirmationProvider;

  public final E8.c_2 presetDefinitionProvider;

  public final E8.c_2 otherPresetDefinitionProvider;

  public final com.stripe.android.cards.c_2 epmsDefinitionProvider;

  public final com.stripe.android.cards.c_2 cpmsDefinitionProvider;

  public final com.stripe.android.customersheet.data.a_2 googlePayProvider;

  public final H8.a_2 contextHelperProvider;

  public final com.stripe.android.customersheet.analytics.a_2 googlePayDefinitionProvider;

  public final g9.h_2 linkLauncherProvider;

  public final g9.e_2 savedStateHandleProvider;

  public final g9.h_2 linkSavedStateProvider;

  public final com.stripe.android.financialconnections.analytics.a_2 linkDefinitionProvider;

  public final g9.h_2 confirmationHandlerProvider;

  public final g9.h_2 confirmationLauncherProvider;

  public final g9.h_2 selectionHolderProvider;

  public final g9.h_2 confirmationStateHolderProvider;

  public final g9.h_2 eventReporterProvider;

  public final g9.h_2 customerStateHolderProvider;

  public final g9.h_2 coroutineContextProvider;

  public final g9.h_2 customerRepositoryProvider;

  public final x_2 paymentOptionsHelper;

  public final com.stripe.android.customersheet.analytics.a_2 rowSelectionHandlerProvider;

  public final com.stripe.android.paymentelement.embedded.p_2 formHelperFactoryProvider;

  /**
   * Read by the embedded state helper here and by the content and sheet state of each
   * subcomponent.
   */
  public final g9.h_2 contentHelperProvider;

  public final com.stripe.android.customersheet.data.a_2 embeddedStateHelperProvider;

  public final v_2 confirmationStateReaderProvider;

  public final r_2 imageLoaderProvider;

  public final g9.h_2 paymentOptionProvider;

  public final q_2 localStateProvider;

  public final com.stripe.android.core.networking.f networkingProvider;

  public final H8.a_2 customerSourceProvider;

  public final H8.a_2 linkGateProvider;

  public final g9.h_2 coreSettingProvider;

  public final g9.h_2 stateLoaderProvider;

  public final g9.h_2 savedConfigurationProvider;

  public final g9.h_2 stateSetupProvider;

  public EmbeddedPaymentElementViewModelComponentImpl(GooglePayLauncherModule googlePayLauncherModule,
      CoreCommonModule coreCommonModule, MobileSessionIdModule mobileSessionIdModule,
      LinkHoldbackExposureModule linkHoldbackExposureModule, SavedStateHandle savedStateHandle,
      Application application, String publishableKey, Integer resourceId) {
    applicationInstance = g9.e_2.a(application);
    contextProvider = new w_2(applicationInstance);
    embeddedFormProvider = new com.stripe.android.paymentelement.embedded.j_2(contextProvider);
    embeddedLinkProvider = new com.stripe.android.paymentelement.embedded.l_2(embeddedFormProvider);
    // One static source reused by analytics tracking, link attestation, the payment launcher, the
    // customer repository and the form dependency.
    com.stripe.android.paymentelement.embedded.k_2 keyProvider = com.stripe.android.paymentelement.embedded.c_2.f;
    analyticsTracker = new com.stripe.android.financialconnections.analytics.a_2(contextProvider, embeddedLinkProvider, keyProvider, 2);
    com.stripe.android.paymentelement.embedded.h_2 commonDefaultProvider = com.stripe.android.paymentelement.embedded.c_2.d;
    loggerProvider = g9.c_2.b(new com.stripe.android.customersheet.analytics.a_2(coreCommonModule, commonDefaultProvider, 4));
    com.stripe.android.paymentelement.embedded.d workContextFactory = com.stripe.android.paymentelement.embedded.c_2.a;
    // Built from the logger and the work-context factory, so the logger must be assigned first.
    requestExecutorProvider = new F8.b_2(loggerProvider, workContextFactory, 1);
    com.stripe.android.financialconnections.analytics.a_2 tracker = analyticsTracker;
    F8.b_2 executor;
    com.stripe.android.paymentelement.embedded.d contextFactory;
    // The inline assignments set contextFactory to the work-context factory and executor to the
    // request executor; both locals are reused on the following lines.
    linkAttestationHelper = new com.stripe.android.link.attestation.a_2(contextProvider, embeddedLinkProvider, contextFactory = workContextFactory, keyProvider, tracker, executor = requestExecutorProvider, loggerProvider, 1);
    // Depends on the request executor and analytics tracker, so every provider that takes the
    // error reporter must be built after this line.
    errorReporterProvider = new F8.b_2(executor, tracker, 0);
    publishableKeyProvider = g9.e_2.a(publishableKey);
    intentConfirmationProvider = new com.stripe.android.paymentelement.confirmation.intent.a_2(publishableKeyProvider);
    g9.h_2 resolverProvider = g9.c_2.b(com.stripe.android.paymentelement.embedded.c_2.b);
    formConfigurationProvider = new com.stripe.android.paymentelement.embedded.m_2(embeddedFormProvider);
    intentInterceptorProvider = new com.stripe.android.paymentelement.c_2(linkAttestationHelper, errorReporterProvider, intentConfirmationProvider, resolverProvider, embeddedLinkProvider, formConfigurationProvider, 1);
    paymentLauncherProvider = com.stripe.android.payments.paymentlauncher.d.b(new com.stripe.android.payments.paymentlauncher.e_2(commonDefaultProvider, keyProvider));
    resourceIdProvider = g9.e_2.b(resourceId);
    intentConfirmationDefinitionProvider = new com.stripe.android.paymentelement.confirmation.intent.b_2(intentInterceptorProvider, paymentLauncherProvider, resourceIdProvider, embeddedFormProvider);
    // Built from the context provider alone and reused by link inline confirmation, the link
    // launcher, the link definition and the state loader.
    linkStateProvider = g9.c_2.b(new H8.a_2(contextProvider, 12));
    // The builder provider reads this component only when asked, so linkComponentProvider can be
    // built now even though later fields are still null.
    LinkComponentBuilderProvider linkComponentBuilderProvider = new LinkComponentBuilderProvider(this);
    linkComponentProvider = g9.c_2.b(new com.stripe.android.link.g(linkComponentBuilderProvider));
    linkAnalyticsComponentBuilderProvider = new LinkAnalyticsComponentBuilderProvider(this);
    linkInlineConfirmationProvider = new com.stripe.android.paymentelement.confirmation.linkinline.a_2(linkStateProvider, linkComponentProvider, linkAnalyticsComponentBuilderProvider);
    // Not added to the definition list below; it is passed only to the state loader near the end
    // of the constructor.
    com.stripe.android.paymentelement.confirmation.cvc.b_2 cvcDefinition = com.stripe.android.paymentelement.confirmation.cvc.a_2.a;
    presetDefinitionProvider = new E8.c_2(13);
    otherPresetDefinitionProvider = new E8.c_2(12);
    g9.e_2 keySource = publishableKeyProvider;
    com.stripe.android.paymentelement.confirmation.epms.a_2 epmsConfirmation = new com.stripe.android.paymentelement.confirmation.epms.a_2(keySource);
    F8.b_2 errorReporter = errorReporterProvider;
    // The epms and cpms definitions share the key source and error reporter and differ in their
    // confirmation object and trailing number.
    epmsDefinitionProvider = new com.stripe.android.cards.c_2(keySource, epmsConfirmation, errorReporter, 5);
    com.stripe.android.paymentelement.confirmation.cpms.a_2 cpmsConfirmation = new com.stripe.android.paymentelement.confirmation.cpms.a_2(keySource);
    cpmsDefinitionProvider = new com.stripe.android.cards.c_2(keySource, cpmsConfirmation, errorReporter, 4);
    w_2 context = contextProvider;
    googlePayProvider = new com.stripe.android.customersheet.data.a_2(googlePayLauncherModule, context, loggerProvider, errorReporter);
    com.stripe.android.googlepaylauncher.i_2 googlePayLauncherFactory = new com.stripe.android.googlepaylauncher.i_2(context, googlePayProvider, analyticsTracker, requestExecutorProvider);
    g9.e_2 googlePayInstance = g9.e_2.a(new y8.a_2(googlePayLauncherFactory));
    contextHelperProvider = new H8.a_2(contextProvider, 2);
    googlePayDefinitionProvider = new com.stripe.android.customersheet.analytics.a_2(googlePayInstance, contextHelperProvider, 2);
    g9.e_2 linkKeySource = publishableKeyProvider;
    H8.a_2 linkKeyDependency = new H8.a_2(linkKeySource, 11);
    F8.b_2 linkErrorReporter = new F8.b_2(linkAttestationHelper, errorReporterProvider, 4);
    com.stripe.android.link.a_2 linkLauncherFactory = new com.stripe.android.link.a_2(linkKeyDependency, linkErrorReporter);
    linkLauncherProvider = g9.c_2.b(new com.stripe.android.link.d(linkAnalyticsComponentBuilderProvider, linkKeySource, linkLauncherFactory, linkStateProvider));
    // Assigned only here, so every step that needs the SavedStateHandle appears below this line.
    savedStateHandleProvider = g9.e_2.a(savedStateHandle);
    linkSavedStateProvider = g9.c_2.b(new y_2(savedStateHandleProvider));
    linkDefinitionProvider = new com.stripe.android.financialconnections.analytics.a_2(linkLauncherProvider, linkStateProvider, linkSavedStateProvider, 3);
    int setFactoryMarker = g9.i_2.c;
    // confirmation definitions collected into one set
    List definitions = new ArrayList<>(8);
    // The second list handed to the set is empty; all entries go into the first.
    List collectionDefinitions = Collections.emptyList();
    // Eight entries, matching the initial capacity of 8: intent, inline link, two presets, epms,
    // cpms, Google Pay and link definitions.
    definitions.add(intentConfirmationDefinitionProvider);
    definitions.add(linkInlineConfirmationProvider);
    definitions.add(presetDefinitionProvider);
    definitions.add(otherPresetDefinitionProvider);
    definitions.add(epmsDefinitionProvider);
    definitions.add(cpmsDefinitionProvider);
    definitions.add(googlePayDefinitionProvider);
    definitions.add(linkDefinitionProvider);
    g9.i_2 definitionSet = new g9.i_2(definitions, collectionDefinitions);
    com.stripe.android.paymentelement.confirmation.injection.a_2 definitionRegistry = new com.stripe.android.paymentelement.confirmation.injection.a_2(definitionSet);
    com.stripe.android.paymentelement.embedded.d handlerContext;
    // handlerContext is assigned inline to the same work-context factory as contextFactory and is
    // the name every later step uses for that work context.
    com.stripe.android.paymentelement.confirmation.c_2 confirmationHandlerFactory = new com.stripe.android.paymentelement.confirmation.c_2(definitionRegistry,
        savedStateHandleProvider, errorReporterProvider, handlerContext = contextFactory);
    // The confirmation handler and the launcher built from it both take sharedProvider, so they
    // use the same scope source.
    confirmationHandlerProvider = g9.c_2.b(new o_2(confirmationHandlerFactory, sharedProvider));
    confirmationLauncherProvider = g9.c_2.b(new F8.b_2(confirmationHandlerProvider, sharedProvider, 5));
    // Built from the saved state handle; the confirmation state holder, customer state holder,
    // form helper factory, content helper, payment option and state setup all take it.
    selectionHolderProvider = g9.c_2.b(new J8.a_2(savedStateHandleProvider, 13));
    // Needs the selection holder from the line above, so those two lines cannot be swapped.
    confirmationStateHolderProvider = g9.c_2.b(new com.stripe.android.financialconnections.domain.b_2(savedStateHandleProvider, selectionHolderProvider, sharedProvider, 8));
    w_2 reporterContext = contextProvider;
    com.stripe.android.payments.core.injection.h_2 reporterDependencies = new com.stripe.android.payments.core.injection.h_2(reporterContext, handlerContext,
        loggerProvider);
    com.stripe.android.paymentelement.embedded.o_2 keyDependency = new com.stripe.android.paymentelement.embedded.o_2(publishableKeyProvider);
    com.stripe.android.paymentelement.embedded.i_2 modeFactory = com.stripe.android.paymentelement.embedded.c_2.e;
    com.stripe.android.paymentelement.embedded.g defaultsFactory = com.stripe.android.paymentelement.embedded.c_2.c;
    // Needs the request executor, analytics tracker, work context and context helper, so it can
    // only follow them; the content helper, state loader and configuration dependencies read it
    // later.
    eventReporterProvider = g9.c_2.b(new com.stripe.android.paymentsheet.analytics.a_2(reporterContext, modeFactory, requestExecutorProvider, reporterDependencies, analyticsTracker, defaultsFactory, keyDependency, handlerContext, contextHelperProvider));
    p_2 stateHolderDependency = new p_2(confirmationStateHolderProvider);
    // Reaches the confirmation state holder only through the wrapper on the previous line.
    customerStateHolderProvider = g9.c_2.b(new com.stripe.android.paymentelement.embedded.f(savedStateHandleProvider, selectionHolderProvider, stateHolderDependency));
    // Becomes the content helper's second coroutine context; the first is the static work context.
    coroutineContextProvider = g9.c_2.b(com.stripe.android.paymentelement.embedded.c_2.g);
    customerRepositoryProvider = g9.c_2.b(new com.stripe.android.link.analytics.a_2(linkAttestationHelper, embeddedFormProvider, loggerProvider, errorReporterProvider, handlerContext, keyProvider, 1));
    // Both linkHelper and walletsHelper are built from this one provider, differing only in their
    // trailing number, and neither is kept as a field.
    g9.h_2 linkAccountProvider = g9.c_2.b(new H8.a_2(linkComponentProvider, 20));
    H8.a_2 linkHelper = new H8.a_2(linkAccountProvider, 15);
    // One instance, passed unresolved to row selection, the content helper and both configuration
    // dependencies near the end.
    paymentOptionsHelper = new x_2(publishableKeyProvider);
    g9.h_2 scope = sharedProvider;
    rowSelectionHandlerProvider = new com.stripe.android.customersheet.analytics.a_2(scope, paymentOptionsHelper, 3);
    H8.a_2 walletsHelper = new H8.a_2(linkAccountProvider, 16);
    com.stripe.android.cards.c_2 formDependency = new com.stripe.android.cards.c_2(contextProvider, keyProvider, requestExecutorProvider, 0);
    g9.h_2 selectionHolder = selectionHolderProvider;
    g9.e_2 stateHandle = savedStateHandleProvider;
    formHelperFactoryProvider = new com.stripe.android.paymentelement.embedded.p_2(linkComponentProvider, selectionHolder, formDependency, stateHandle);
    // Takes fifteen inputs assigned above, in the order of the
    // DefaultEmbeddedContentHelperProvider constructor; scope, stateHandle and selectionHolder are
    // locals holding sharedProvider, savedStateHandleProvider and selectionHolderProvider.
    contentHelperProvider = g9.c_2.b(new DefaultEmbeddedContentHelperProvider(scope, stateHandle, eventReporterProvider, errorReporterProvider, coroutineContextProvider, customerRepositoryProvider, selectionHolder, linkHelper, rowSelectionHandlerProvider, paymentOptionsHelper, walletsHelper, customerStateHolderProvider, formHelperFactoryProvider, confirmationHandlerProvider, confirmationStateHolderProvider));
    g9.h_2 stateHolder = confirmationStateHolderProvider;
    // Must follow the content helper, which it takes as its last provider; each subcomponent reads
    // this helper for its result callback and content state.
    embeddedStateHelperProvider = new com.stripe.android.customersheet.data.a_2(selectionHolderProvider, customerStateHolderProvider, stateHolder, contentHelperProvider, 4);
    confirmationStateReaderProvider = new v_2(stateHolder);
    w_2 iconContext = contextProvider;
    imageLoaderProvider = new r_2(iconContext);
    g9.h_2 iconSourceProvider = g9.c_2.b(new s(iconContext));
    com.stripe.android.paymentsheet.model.b_2 iconLoaderProvider = new com.stripe.android.paymentsheet.model.b_2(imageLoaderProvider, iconSourceProvider);
    PaymentOptionDisplayDataFactoryProvider displayDataFactoryProvider = new PaymentOptionDisplayDataFactoryProvider(iconLoaderProvider, contextProvider);
    // Payment option data draws on the shared scope, selection holder, confirmation state reader
    // and the display-data factory provider built just above.
    paymentOptionProvider = g9.c_2.b(new n_2(sharedProvider, selectionHolderProvider, confirmationStateReaderProvider, displayDataFactoryProvider));
    localStateProvider = new q_2(contextProvider);
    H8.t_2 sessionIdProvider = new H8.t_2(mobileSessionIdModule, 4);
    H8.a_2 applicationDependency = new H8.a_2(applicationInstance, 24);
    networkingProvider = new com.stripe.android.core.networking.f(linkAttestationHelper, embeddedFormProvider, handlerContext, sessionIdProvider, applicationDependency, 4);
    this.customerSourceProvider = new H8.a_2(customerRepositoryProvider, 23);
    linkGateProvider = new H8.a_2(linkComponentProvider, 22);
    coreSettingProvider = g9.c_2.b(new H8.t_2(coreCommonModule, 5));
    g9.h_2 logger = loggerProvider;
    F8.b_2 stateErrorReporter = errorReporterProvider;
    // Holdback wiring reuses the application, link and form providers, attestation helper, work
    // context, logger, core setting and error reporter, so it must come after all of them.
    H8.s holdbackDependency = new H8.s(linkHoldbackExposureModule, applicationInstance, embeddedLinkProvider, formConfigurationProvider, linkAttestationHelper, handlerContext, logger, coreSettingProvider, stateErrorReporter);
    g9.h_2 reporter = eventReporterProvider;
    H8.a_2 customerSource = this.customerSourceProvider;
    com.stripe.android.common.analytics.experiment.a_2 experimentProvider = new com.stripe.android.common.analytics.experiment.a_2(reporter,
        holdbackDependency, handlerContext, customerSource, linkComponentProvider, modeFactory, logger);
    H8.t_2 holdbackExposure = new H8.t_2(linkHoldbackExposureModule, experimentProvider, 0);
    H8.t_2 errorDependency = new H8.t_2(stateErrorReporter, 3);
    // The state loader takes fifteen inputs, including the Google Pay provider, customer
    // repository, event reporter, link state and the cvc definition set aside earlier.
    stateLoaderProvider = g9.c_2.b(new com.stripe.android.paymentsheet.state.a_2(localStateProvider, googlePayProvider, networkingProvider, customerRepositoryProvider, logger, reporter, stateErrorReporter, handlerContext, customerSource, linkGateProvider, holdbackExposure, linkStateProvider, errorDependency,
        contextHelperProvider, cvcDefinition));
    savedConfigurationProvider = g9.c_2.b(new J8.a_2(savedStateHandleProvider, 14));
    g9.e_2 configHandle = savedStateHandleProvider;
    g9.h_2 configReporter = eventReporterProvider;
    x_2 configHelper = paymentOptionsHelper;
    // loaderDependency and sheetDependency share the saved state handle, event reporter and
    // payment options helper; only the first carries the state loader and saved configuration.
    com.stripe.android.core.networking.f loaderDependency = new com.stripe.android.core.networking.f(stateLoaderProvider, configHandle, savedConfigurationProvider, configReporter, configHelper);
    g9.h_2 configScope = sharedProvider;
    com.stripe.android.core.networking.f sheetDependency = new com.stripe.android.core.networking.f(configHandle, formHelperFactoryProvider, configReporter, configScope, configHelper);
    // Built last because it needs the state loader chain, selection holder, embedded state helper
    // and shared scope; subcomponents read it when their content state is wired.
    stateSetupProvider = g9.c_2.b(new com.stripe.android.paymentelement.c_2(confirmationStateHolderProvider, loaderDependency, selectionHolderProvider, sheetDependency, embeddedStateHelperProvider, configScope));
  }
}
