/*
 * Runs the sign-in and registration screen. onCreate puts a WelcomeFragment in place, hands any
 * Branch deeplink extras to the view model after a one-second delay, and then observes the view
 * model's streams. When the view model reports authentication, onAuthenticateSuccessfully reports
 * unfinished registrations, opens the home activity with the deeplinks, starts launcher sync and
 * finishes. Companion helpers start this activity and log onboarding analytics.
 */
package co.welvotro.android.auth.ui

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Handler
import co.welvotro.android.InsightApplication
import co.welvotro.android.analytics.InsightAnalyticsAction
import co.welvotro.android.analytics.InsightAnalyticsCategory
import co.welvotro.android.analytics.InsightAnalyticsLabel
import co.welvotro.android.analytics.InsightAnalyticsScreen
import co.welvotro.android.analytics.InsightAnalyticsManager
import co.welvotro.android.auth.vm.ExperienceLevel
import co.welvotro.timer.data.model.api.RegistrationCompleteEventRequest
import co.welvotro.timer.ui.activity.BaseActivity
import com.google.gson.Gson
import io.branch.referral.Branch
import unnamed.AuthenticateActivityViewModel
import unnamed.BranchShareObject
import unnamed.DeviceUtils
import unnamed.DimensionUtils
import unnamed.Logger2
import unnamed.R
import unnamed.WelcomeFragment
import unnamed.observe

class AuthenticationActivity : BaseActivity() {
    lateinit var authViewModel: AuthenticateActivityViewModel
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the activity. The delayed deeplink assignments in onCreate run through it.
     */
    private val handler = Handler()

    companion object {
        // Adds no flags, so the caller's back stack stays below this screen.
        fun start(context: Context?) {
            context ?: return
            val intent = Intent(context, AuthenticationActivity::class.java)
            context.startActivity(intent)
        }

        // Clears the task, which leaves the sign-in screen as the only activity. The showLogin
        // flag is forwarded to WelcomeFragment in onCreate.
        fun start(context: Context?, showLogin: Boolean) {
            context ?: return
            val intent = Intent(context, AuthenticationActivity::class.java)
            intent.putExtra("showLogin", showLogin)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            context.startActivity(intent)
        }

        /** The companion under the name the compliance screen calls it by. */
        val helper get() = this

        /** Opens sign-in, on its login page when [showLogin]. */
        fun startWithLogin(context: Context?, showLogin: Boolean) = start(context, showLogin)

        // The category is always OnBoarding, and the label may be null.
        fun fireEvent(action: InsightAnalyticsAction, screen: InsightAnalyticsScreen, label: InsightAnalyticsLabel?) {
            InsightAnalyticsManager.getInstance().logEvent(
                InsightAnalyticsCategory.OnBoarding,
                action,
                screen,
                label
            )
        }


        // Passes enum names as strings, so the label can be any free-form text.
        fun fireEventWithCustomLabel(action: InsightAnalyticsAction, screen: InsightAnalyticsScreen, label: String) {
            InsightAnalyticsManager.getInstance().logEventByName(
                InsightAnalyticsCategory.OnBoarding.name,
                action.name,
                screen.name,
                label
            )
        }
    }

    /**
     * Returns null on malformed JSON. That null is still passed to saveInfluencerDetails and
     * stored as branchDeeplinkV2, so nothing is forwarded to home.
     */
    private fun parseBranchShareObject(objectString: String): BranchShareObject? {
        val gson = Gson()

        return try {
            gson.fromJson(objectString, BranchShareObject::class.java)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Shows nothing when messageDialogHandler is null.
     */
    private fun showGuestRegistrationHelper() {
        messageDialogHandler?.apply {
            setTitle(getString(R.string.guest_registration_helper_dialog_title))
                .setMessage(getString(R.string.guest_registration_helper_dialog_message))
                .setPositiveButton(getString(R.string.guest_registration_helper_dialog_positive_button_text), null)
                .create().show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.it_activity_welcome)

        // Tablets follow the sensor, while phones are locked to portrait.
        requestedOrientation =  if (DeviceUtils.isTablet(this)) {
            ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        } else {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        // Injection must come before the next line, because the view model is built from injected
        // fields.
        InsightApplication.component().inject(this)
        authViewModel = AuthenticateActivityViewModel(mParticleLogger, loggedInUserRepository, networkObserver, exits)

        // Defaults to false when the extra is absent, which opens the welcome page rather than
        // login.
        val showLogin = intent.getBooleanExtra("showLogin", false)
        val welcomeFragment = WelcomeFragment()
        val arguments = Bundle()
        arguments.putBoolean("showLogin", showLogin)
        welcomeFragment.arguments = arguments
        supportFragmentManager.beginTransaction()
            .replace(R.id.welcome_frame, welcomeFragment)
            .commit()

        // Deeplink extras are read only when the intent carries the Branch class name as a
        // category. onAuthenticateSuccessfully adds the same marker when it forwards deeplinks to
        // home.
        if (intent.hasCategory(Branch::class.java.name)) {
            val deeplink = intent.getStringExtra("deeplink")
            val deeplinkV2 = intent.getStringExtra("deeplink_v2")
            if (deeplink != null) {
                // The value is set 1000 ms later. If authentication completes within that second,
                // the deeplink is not yet on the view model and is not forwarded.
                handler.postDelayed({
                    authViewModel.branchDeeplink = deeplink
                }, 1000)
            }
            if (deeplinkV2 != null) {
                val branchObject = parseBranchShareObject(deeplinkV2)
                // Influencer details are saved at once, before the delayed assignment below. The
                // false argument is passed as is.
                authViewModel.influencerSaver.saveInfluencerDetails(branchObject, false)
                    .subscribe({
                        Logger2.debug("Saved influencer details successfully")
                    }) {
                        Logger2.exception(it, "couldn't save influencer details")
                    }
                handler.postDelayed({
                    authViewModel.branchDeeplinkV2 = branchObject
                }, 1000)
            }
        }

        // Each emission switches the already-committed fragment to its login page.
        authViewModel.loginPageOpens.observe {
            welcomeFragment.showLoginPage()
        }

        authViewModel.warnings.observe {
            showWarning(it, null)
        }

        // An emission of true shows the loading dialog, and false hides it.
        authViewModel.loadingStatus.observe {
            if (it) {
                progressDialogHandler?.show(R.string.label_loading)
            } else {
                progressDialogHandler?.hide()
            }
        }

        authViewModel.showGuestHelper.observe {
            showGuestRegistrationHelper()
        }

        authViewModel.authenticated.observe {
            this.onAuthenticateSuccessfully()
        }
    }

    fun onAuthenticateSuccessfully() {
        loggedInUserRepository.apply {

            // A null user skips the registration report but still goes on to navigation.
            val currentUser = getCurrentUser()
            currentUser?.also {
                val isRegistrationComplete = it.registrationComplete
                val currentExpérienceLevel = it.experienceLevel

                // Reports only when registration is incomplete and the experience level is not -1.
                if (!isRegistrationComplete && currentExpérienceLevel != -1) {
                    // The user counts as a teacher only when the level equals
                    // ExperienceLevel.Teacher's position and isTeacher is also true.
                    val teacher = it.experienceLevel == ExperienceLevel.Teacher.position && isTeacher
                    // The level fills both request fields. The call is retried up to two more
                    // times, and both its result and its errors are ignored.
                    registrationApi.postRegistrationCompleteEvent(
                        RegistrationCompleteEventRequest(
                            currentExpérienceLevel,
                            currentExpérienceLevel,
                            teacher)
                    )
                        .retry(2L)
                        .subscribe({}, {})

                    // Maps the stored level to a label, for example 2 gives SOME_EXPERIENCE. Any
                    // value outside 0..4 falls back to NO_EXPERIENCE.
                    val insightAnalyticsLabel = when (currentExpérienceLevel) {
                        0 -> InsightAnalyticsLabel.NO_MEDITATION
                        1 -> InsightAnalyticsLabel.NO_EXPERIENCE
                        2 -> InsightAnalyticsLabel.SOME_EXPERIENCE
                        3 -> InsightAnalyticsLabel.EXPERIENCED
                        4 ->  InsightAnalyticsLabel.TEACHER
                        else -> InsightAnalyticsLabel.NO_EXPERIENCE
                    }

                    fireEvent(
                        InsightAnalyticsAction.REGISTRATION_COMPLETE,
                        InsightAnalyticsScreen.ONBOARDING_REGISTER,
                        insightAnalyticsLabel)

                    // Stores -1 in experienceStore once the event and analytics have been sent.
                    experienceStore.save(-1)
                }
            }

            // Home is looked up by name. If the lookup fails, home stays null and the !! below
            // throws a NullPointerException.
            var home: Class<*>? = null
            try {
                home = Class.forName("co.welvotro.ui.activity.ActivityHome")
            } catch (e: ClassNotFoundException) {
                e.printStackTrace()
                Logger2.exception(e, "can not find home activity")
            }

            val intent = Intent(this@AuthenticationActivity, home!!)

            // Both deeplink forms can travel together. Adding the same category twice leaves a
            // single category on the intent.
            if (authViewModel.branchDeeplink != null) {
                intent.addCategory(Branch::class.java.name)
                intent.putExtra("deeplink", authViewModel.branchDeeplink)
            }

            if (authViewModel.branchDeeplinkV2 != null) {
                intent.addCategory(Branch::class.java.name)
                intent.putExtra("deeplink_v2", authViewModel.branchDeeplinkV2)
            }

            // Clears the existing task, so home becomes the root and Back cannot return to
            // sign-in.
            intent.addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                        or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            )
            startActivity(intent)
            // Passing 0, 0 turns off the transition animation between the two screens.
            overridePendingTransition(0, 0)

            // Starts the launcher's state sync through reflection
            try {
                // Invokes a static method, which is why the receiver is null. Failure is only
                // logged, since navigation has already started.
                val clazz = Class.forName("co.welvotro.timer2.launcher.view.LauncherActivity")
                val ret = clazz.getMethod("asynchronousBegin", Context::class.java).invoke(null, this@AuthenticationActivity)
                Logger2.debug(ret.toString())
            } catch (e: Exception) {
                e.printStackTrace()
                Logger2.warning("Sync state after login failed because of : " + e.localizedMessage)
            }

            // Finishes after both startActivity and the sync attempt.
            finish()
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)

        // Forwards each focus change, together with this window, to DimensionUtils.
        DimensionUtils.onWindowFocusChanged(hasFocus, window)
    }
}
