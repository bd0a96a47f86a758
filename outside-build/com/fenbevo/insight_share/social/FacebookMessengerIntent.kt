package com.fenbevo.insight_share.social

import android.app.Activity
import android.content.Intent
import android.net.Uri

import androidx.core.content.FileProvider

import com.facebook.FacebookException
import com.facebook.internal.`DialogPresenter$startActivityForResultWithAndroidX$1`
import com.fenbevo.insight_share.ResultCallback
import com.fenbevo.insight_share.ShareResult
import com.fenbevo.insight_share.ShareType
import com.fenbevo.insight_share.base.BaseIntent

import java.io.File

import kotlin.jvm.internal.Ref

import unnamed.ActivityResultOwner
import unnamed.ActivityResultRegistry
import unnamed.ActivityResultCallback
import unnamed.CallbackAdapter
import unnamed.CallbackManager
import unnamed.DialogCall
import unnamed.DialogSupport
import unnamed.FeatureBlocklist
import unnamed.LinkBuilder
import unnamed.MessengerLauncher
import unnamed.ModeHandler
import unnamed.PackageChecks
import unnamed.PhotoBuilder
import unnamed.ResultLauncher
import unnamed.ShareDialogHost
import unnamed.ShareLinkContent
import unnamed.SharePhoto
import unnamed.StringConcat

/**
 * Shares to Messenger. A url goes through the Facebook share dialog, and an image name goes
 * through MessengerLauncher. The url takes precedence when both are given.
 */
class FacebookMessengerIntent(authority_name: String, activity: Activity?) :
    BaseIntent(authority_name, activity) {

    private val requestCodeShareToMessenger = 1

    override val packageName: String = "com.facebook.orca"


    /**
     * The image name is a path relative to the app cache dir, exposed through FileProvider. With
     * no activity it returns without calling result.
     */
    private fun shareImage(image: String, result: ResultCallback) {
        val activityLocal = activity ?: return
        val file = File(activityLocal.applicationContext.cacheDir, image)
        val uri = FileProvider.getUriForFile(activityLocal.applicationContext, authorityName, file)

        val photoBuilder = PhotoBuilder()
        photoBuilder.imageUri = uri
        val sharePhoto = SharePhoto(photoBuilder)

        val requestCode = this.requestCodeShareToMessenger
        // Messenger has to support protocol 20150314, otherwise its store page is opened
        if (!FeatureBlocklist.blocked.contains(MessengerLauncher::class.java)) {
            try {
                if (!PackageChecks.isInstalled(activityLocal, "com.facebook.orca")) {
                    MessengerLauncher.openInPlayStore(activityLocal)
                } else if (MessengerLauncher.availableProtocolVersions(activityLocal).contains(20150314)) {
                    MessengerLauncher.shareToMessenger(activityLocal, requestCode, sharePhoto)
                } else {
                    MessengerLauncher.openInPlayStore(activityLocal)
                }
            } catch (e: Throwable) {
                // Any throwable goes to FeatureBlocklist.handleThrowable instead of propagating,
                // so the success callback below still runs.
                FeatureBlocklist.handleThrowable(MessengerLauncher::class.java, e)
            }
        }

        // Success is reported whether Messenger opened, the store page opened, or the launcher was
        // blocked or threw. It only confirms the attempt.
        result.onSuccess(ShareResult(1, "image"))
    }


    private fun shareUrl(url: String, result: ResultCallback) {
        val linkBuilder = LinkBuilder(1, false)
        linkBuilder.contentUrl = Uri.parse(url)
        val linkContent = ShareLinkContent(linkBuilder)

        val activityLocal = activity
        val requestCode = ShareDialogHost.defaultRequestCode
        val dialogHost = ShareDialogHost(activityLocal, requestCode)
        // The callback adapter is registered under the same default request code the host uses,
        // before any launch, so the result for that code can be routed.
        CallbackManager.shared.registerStaticCallback(requestCode, CallbackAdapter(requestCode))
        // When the host has no handlers, a list holding a single ModeHandler is created lazily.
        if (dialogHost.modeHandlers == null) {
            val handlerList = ArrayList<ModeHandler>()
            handlerList.add(ModeHandler(dialogHost))
            dialogHost.modeHandlers = handlerList
        }
        val handlers = dialogHost.modeHandlers as ArrayList<*>

        // the first handler that supports link content creates the call
        var appCall: DialogCall? = null
        for (item in handlers) {
            val handler = item as ModeHandler
            val feature = ShareDialogHost.featureFor(ShareLinkContent::class.java)
            // The feature check does not depend on the handler. Either every handler is skipped,
            // or the first one creates the call.
            if (feature == 0 || DialogSupport.protocolVersionFor(feature).version == -1) {
                continue
            }
            // A FacebookException here becomes an error call instead of escaping to the caller.
            appCall = try {
                handler.createAppCall(linkContent)
            } catch (e: FacebookException) {
                val errorCall = DialogCall(dialogHost.requestCode, 0)
                DialogSupport.setupForError(errorCall, e)
                errorCall
            }
            break
        }
        // No handler produced a call. From here on appCall is never null.
        if (appCall == null) {
            appCall = DialogCall(dialogHost.requestCode, 0)
            DialogSupport.setupForError(
                appCall,
                FacebookException("Unable to show the provided content via the web or the installed version of the Facebook app. Some dialogs are only supported starting API 14.")
            )
        }

        // launch through the activity result registry where the activity offers one
        if (activityLocal is ActivityResultOwner) {
            val registry: ActivityResultRegistry = activityLocal.activityResultRegistry
            // A blocked call or a failing requestIntent gives a null intent, and then nothing is
            // launched.
            val intent: Intent? = if (!FeatureBlocklist.blocked.contains(appCall)) {
                try {
                    appCall.requestIntent as Intent?
                } catch (e: Throwable) {
                    FeatureBlocklist.handleThrowable(appCall, e)
                    null
                }
            } else {
                null
            }
            if (intent != null) {
                val callRequestCode = appCall.requestCode()
                // The callback is built before register returns the launcher, so it gets the
                // launcher through this Ref, which is filled right after.
                val launcherRef = Ref.ObjectRef<ResultLauncher>()
                val launcher = registry.register(
                    StringConcat.prefixed(callRequestCode, "facebook-dialog-request-"),
                    `DialogPresenter$startActivityForResultWithAndroidX$1`(),
                    ActivityResultCallback(callRequestCode, launcherRef)
                )
                launcherRef.element = launcher
                launcher.launch(intent, null)
                appCall.markPending()
            }
            // markPending runs whether or not an intent was launched.
            appCall.markPending()
        } else {
            val intent: Intent? = if (!FeatureBlocklist.blocked.contains(appCall)) {
                try {
                    appCall.requestIntent as Intent?
                } catch (e: Throwable) {
                    FeatureBlocklist.handleThrowable(appCall, e)
                    null
                }
            } else {
                null
            }
            // This path needs a non-null activity; the !! throws otherwise.
            activityLocal!!.startActivityForResult(intent, appCall.requestCode())
            appCall.markPending()
        }

        // Reported as a "text" share as soon as the dialog is started, regardless of what the user
        // does in it.
        result.onSuccess(ShareResult(1, "text"))
    }

    /**
     * Neither url nor imageName: the error goes to result and is also thrown, so the caller sees
     * both.
     */
    override fun execute(
        shareType: ShareType?,
        arguments: Map<String, String?>,
        result: ResultCallback
    ) {
        val url = arguments["url"]
        val imageName = arguments["imageName"]

        if (url != null) {
            shareUrl(url, result)
        } else if (imageName != null) {
            shareImage(imageName, result)
        } else {
            val e = IllegalArgumentException("url or imageName is not specified")
            result.onError(
                "IllegalArgumentException",
                "url or imageName is not specified",
                e
            )
            throw e
        }
    }

}
