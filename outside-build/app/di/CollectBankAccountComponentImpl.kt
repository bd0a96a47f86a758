// SharedFlowImpl is internal to kotlinx.coroutines
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package app.di

import android.app.Application

import androidx.lifecycle.SavedStateHandle

import checks.NullChecks

import com.stripe.android.core.Logger
import com.stripe.android.core.injection.CoreCommonModule
import com.stripe.android.core.injection.CoroutineContextModule
import com.stripe.android.core.networking.DefaultAnalyticsRequestExecutor
import com.stripe.android.networking.PaymentAnalyticsRequestFactory
import com.stripe.android.networking.StripeApiRepository
import com.stripe.android.payments.bankaccount.di.CollectBankAccountComponent
import com.stripe.android.payments.bankaccount.navigation.CollectBankAccountContract

import inject.CachingProviders
import inject.ValueProvider

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.flow.SharedFlowImpl

import app.di.ModuleProvider

/**
 * Assembles a StripeApiRepository from the application and contract args passed in at
 * construction. The coroutine context and the logger come from two provider-backed fields built in
 * the initializers. a() reads those fields every time it builds a repository. The args are not
 * read here; they go to the repository through SwitchSupplier case 0.
 */
class CollectBankAccountComponentImpl(
    coroutineContextModule: CoroutineContextModule,
    coreCommonModule: CoreCommonModule,
    application: Application,
    impl: SharedFlowImpl<*>,
    savedStateHandle: SavedStateHandle,
    args: CollectBankAccountContract.Args,
) : CollectBankAccountComponent {
    val application: Application
    val args: CollectBankAccountContract.Args

    /**
     * Supplies the CoroutineContext that a() passes to both the repository and the analytics
     * executor. a() casts each get() result, so a value of another type fails there with
     * ClassCastException.
     */
    val ioContext: ValueProvider =
        CachingProviders.wrap(ModuleProvider(coroutineContextModule, 6))
    /**
     * Read twice in a(), once for the analytics executor and once for the repository, and cast to
     * Logger each time.
     */
    val logger: ValueProvider =
        CachingProviders.wrap(com.stripe.android.customersheet.analytics.a_2(coreCommonModule, ProviderRegistry.INSTANCE, 4))

    init {
        this.args = args
        this.application = application
    }

    /**
     * Each call builds a new repository and a new analytics factory. Each gets its own
     * SwitchSupplier(args, 0), which holds off calling args.k() until it is invoked. Each also
     * gets an empty string set that NullChecks.checkProvided sees first.
     */
    public override fun a(): StripeApiRepository {
        val application: Application = this.application
        val args: CollectBankAccountContract.Args = this.args
        return StripeApiRepository(
            application,
            SwitchSupplier(args, 0),
            ioContext.get() as CoroutineContext,
            emptySet<String>().also { NullChecks.checkProvided(it) },
            PaymentAnalyticsRequestFactory(
                application,
                SwitchSupplier(args, 0),
                emptySet<String>().also { NullChecks.checkProvided(it) }
            ),
            DefaultAnalyticsRequestExecutor(logger.get() as Logger, ioContext.get() as CoroutineContext),
            logger.get() as Logger
        )
    }
}
