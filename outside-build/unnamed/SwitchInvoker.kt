/*
 * Dispatches on which to one of several small actions on target, casting target to the type that
 * case expects; cases 0 to 28 are matched directly and any other value goes to the last branch.
 * Most cases hand the cast target to a static helper on its type and return that result. The rest
 * close or flush resources, combine a context into a scope, build a session flow or database
 * helper, or post an update-completion task. A target of the wrong type for the chosen case ends
 * in ClassCastException.
 */
package unnamed

import android.app.Application
import android.util.Log

import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.google.android.play.core.install.InstallException
import com.stripe.android.common.taptoadd.DefaultTapToAddConnectionManager
import com.stripe.android.common.taptoadd.TapToAddIsSimulatedProvider
import com.stripe.android.common.taptoadd.ui.DefaultTapToAddCollectingInteractor
import com.stripe.android.common.taptoadd.ui.DefaultTapToAddConfirmationInteractor
import com.stripe.android.financialconnections.FinancialConnectionsSheetActivity
import com.stripe.android.financialconnections.navigation.Destination
import com.stripe.android.googlepaylauncher.GooglePayPaymentMethodLauncherViewModel
import com.stripe.android.lpmfoundations.paymentmethod.PaymentMethodMetadata
import com.stripe.android.paymentelement.EmbeddedPaymentElement
import com.stripe.android.paymentelement.embedded.EmbeddedActivityModule
import com.stripe.android.paymentelement.embedded.content.EmbeddedConfirmationStateHolder
import com.stripe.android.paymentelement.embedded.content.EmbeddedPaymentElementViewModelModule
import com.stripe.android.paymentelement.embedded.form.EmbeddedFormInteractorFactory
import com.stripe.android.paymentelement.embedded.sheet.EmbeddedNavigator
import com.stripe.android.paymentsheet.DefaultPrefsRepository
import com.stripe.android.paymentsheet.paymentdatacollection.FormArguments
import com.stripe.android.paymentsheet.ui.DefaultUpdatePaymentMethodInteractor
import com.stripe.android.paymentsheet.ui.c
import com.stripe.android.paymentsheet.ui.PrimaryButton
import com.stripe.android.paymentsheet.verticalmode.DefaultPaymentMethodVerticalLayoutInteractor
import com.stripe.android.uicore.image.DrawablePainter
import com.stripe.hcaptcha.HCaptcha
import com.stripe.hcaptcha.config.HCaptchaConfig
import com.stripe.hcaptcha.webview.HCaptchaDebugInfo
import com.stripe.hcaptcha.webview.HCaptchaJSInterface

import java.io.File

import kotlin.collections.CollectionsKt

import okhttp3.internal.http2.Http2Connection

/** Runs one of several small actions on [target], picked by [which]. */
class SwitchInvoker(private val target: Any?, private val which: Int) : Function0<Any?> {
    /**
     * Returns the chosen helper's result, or Unit from the cases that only run side effects.
     */
    override fun invoke(): Any? {
        when (which) {
            // Like the other one-line cases, this passes the cast target to a helper on that type
            // and returns its result unchanged.
            0 -> return DefaultPaymentMethodVerticalLayoutInteractor.a(target as DefaultPaymentMethodVerticalLayoutInteractor)
            1 -> return DefaultPrefsRepository.a(target as DefaultPrefsRepository)
            2 -> return DefaultTapToAddCollectingInteractor.Factory.a(target as DefaultTapToAddCollectingInteractor.Factory)
            3 -> return DefaultTapToAddConfirmationInteractor.Factory.a(target as DefaultTapToAddConfirmationInteractor.Factory)
            4 -> return DefaultTapToAddConnectionManager.a(target as TapToAddIsSimulatedProvider)
            5 -> {
                (target as ClosableResource).close()
                // Unit is returned so that invoke still yields a value after a pure side effect.
                return Unit
            }
            6 -> return DefaultUpdatePaymentMethodInteractor.c(target as DefaultUpdatePaymentMethodInteractor)
            7 -> return Destination.c(target as Destination)
            8 -> {
                var sources = (target as SourceGroup).sources
                // The list is sized to the source count and filled by reading each source in order
                // before it is passed to CollectionsKt.F.
                var arrayList = ArrayList<Any?>(sources.size)
                for (source in sources) {
                    arrayList.add(source.read())
                }
                return CollectionsKt.F(arrayList)
            }
            9 -> return DrawablePainter.a(target as DrawablePainter)
            10 -> {
                var density = (target as DensityHolder).density()
                var spacing = SheetConstants.spacing
                // The result is 400 converted through the holder's density with toPx.
                return density.toPx(400.0f)
            }
            11 -> return EmbeddedActivityModule.Companion.b(target as PaymentMethodMetadata)
            12 -> return EmbeddedFormInteractorFactory.c(target as EmbeddedFormInteractorFactory)
            13 -> return EmbeddedNavigator.Screen.SavedPaymentMethodConfirm.o(target as EmbeddedNavigator.Screen.SavedPaymentMethodConfirm)
            14 -> return EmbeddedPaymentElement.PaymentOptionDisplayData.a(target as EmbeddedPaymentElement.PaymentOptionDisplayData)
            15 -> return EmbeddedPaymentElementViewModelModule.Companion.b(target as EmbeddedConfirmationStateHolder)
            16 -> {
                var context = target as ScopeContext
                // CoroutineElements.element() comes first and the given context is added to it
                // with plus before Scopes.of wraps the combined value.
                return Scopes.of(
                        CoroutineElements.element().plus(context)
                )
            }
            17 -> {
                var eventStore = target as EventFileStore
                var fos = eventStore.fos
                // The open stream is flushed and then closed, so buffered events are written
                // before the file is renamed; either step is skipped when no stream is open.
                if (fos != null) {
                    fos.flush()
                }
                var fos2 = eventStore.fos
                if (fos2 != null) {
                    fos2.close()
                }
                var file = eventStore.currentFile
                // Example: a current file named e1 is renamed to e1.ready inside the app's private
                // events directory, which getDir creates when it does not exist.
                var readyName = eventStore.currentFile.getName() + ".ready"
                var dir = eventStore.context.getDir("events", 0)
                file.renameTo(File(dir, readyName))
                // openEventFile is called only after the rename, so the renamed file is already in
                // place when it runs.
                eventStore.openEventFile()
                return Unit
            }
            18 -> return FinancialConnectionsSheetActivity.o(target as FinancialConnectionsSheetActivity)
            19 -> {
                (target as BlockingSignal).latch.await()
                return Unit
            }
            20 -> {
                var sessionState = target as SessionState
                var context = sessionState.context
                // All four function objects are bound to the same session state, and that state's
                // context is passed last.
                return SessionFlow(
                        FetchFunction(sessionState, null, 4),
                        SaveFunction(sessionState, 0),
                        ReadFunction(sessionState, 3),
                        SaveFunction(sessionState, 1),
                        context
                )
            }
            21 -> return FormArguments.a(target as FormArguments)
            22 -> {
                var databaseConfig = target as DatabaseConfig
                var str = databaseConfig.name
                // A null name, or a config that does not ask for the no-backup directory, keeps
                // the name as given. Otherwise the name becomes an absolute path, for example db
                // inside getNoBackupFilesDir().
                return if (str == null || !databaseConfig.useNoBackupDirectory) {
                    DatabaseHelper(
                            databaseConfig.context,
                            databaseConfig.name,
                            ErrorHandler(19),
                            databaseConfig.callback,
                            databaseConfig.enabled
                    )
                } else {
                    DatabaseHelper(
                            databaseConfig.context,
                            File(databaseConfig.context.getNoBackupFilesDir()!!, str).getAbsolutePath(),
                            ErrorHandler(19),
                            databaseConfig.callback,
                            databaseConfig.enabled
                    )
                }.also { it.setWriteAheadLoggingEnabled(databaseConfig.writeAheadLogging) }
            }
            23 -> return c(target as PrimaryButton.State)
            24 -> return GooglePayPaymentMethodLauncherViewModel.Factory.a(target as Application)
            25 -> return HCaptcha.b(target as HCaptcha)
            26 -> return HCaptchaDebugInfo.a(target as HCaptchaDebugInfo)
            27 -> return HCaptchaJSInterface.c(target as HCaptchaConfig)
            28 -> return Http2Connection.V(target as Http2Connection)
            else -> {
                var updateClient = (target as InstallTaskOwner).updateClient
                // When the owner has no update client, nothing runs.
                if (updateClient != null) {
                    var eventLoop = updateClient.service
                    var packageName = updateClient.context.getPackageName()
                    var surface = eventLoop.connection
                    // With no connection, an error is logged when level 6 (Log.ERROR) is loggable
                    // for the tag, and a failed task holding an InstallException is created.
                    if (surface == null) {
                        var logger = UpdateService.logger
                        var args = arrayOf<Any?>(-9)
                        if (Log.isLoggable("PlayCore", 6)) {
                            Log.e("PlayCore", PlayCoreLogger.format(logger.tag, "onError(%d)", args))
                        }
                        Tasks.forException<Void>(InstallException(-9))
                    } else {
                        UpdateService.logger.info("completeUpdate(%s)", packageName)
                        // Otherwise the package name is logged and connectTask is built from the
                        // service and package name. postedTask wraps the connection and
                        // connectTask and is posted to the connection's handler, and each runnable
                        // gets the same TaskCompletionSource twice.
                        var taskCompletionSource = TaskCompletionSource<Void>()
                        var connectTask = TaskRunnable(eventLoop, taskCompletionSource, taskCompletionSource, packageName, 1)
                        var postedTask = TaskRunnable(surface, taskCompletionSource, taskCompletionSource, connectTask, 2)
                        surface.handler().post(postedTask)
                        taskCompletionSource.getTask()
                    }
                }
                return Unit
            }
        }
    }
}
