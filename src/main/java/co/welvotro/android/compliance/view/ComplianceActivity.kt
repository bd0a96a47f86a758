/*
 * Runs a compliance flow as a swipeable pager whose pages depend on which view model signal fires
 * first: two pages for re-login or four for the full flow. Each signal sets fragments and then
 * calls initUi. initUi builds the adapter and indicator and sends fragment clicks into view model
 * subjects. It also maps view model signals back to page jumps, the login screen or finishing the
 * activity. The four fragments are created once with the activity and shared by both lists.
 */
package co.welvotro.android.compliance.view

import android.os.Bundle
import androidx.fragment.app.Fragment
import co.welvotro.android.auth.ui.AuthenticationActivity
import co.welvotro.timer.ui.activity.BaseActivity
import kotlinx.android.synthetic.main.it_ui_email_authentication_activity.*
import unnamed.ActivityNavigator
import unnamed.ComplianceActivityViewModel
import unnamed.CompliancePagerAdapter
import unnamed.R
import unnamed.observe
import unnamed.AcceptComplianceFragment
import unnamed.AgreeToPolicyFragment
import unnamed.ConfirmReLoginFragment
import unnamed.EmailVerificationFragment

class ComplianceActivity : BaseActivity() {
    //region Lifecycle
    // Back navigation is disabled while the compliance flow is shown.
    override fun onBackPressed() {}
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.let { ActivityNavigator.setTransparentStatusBar(it) }
        setContentView(R.layout.it_ui_email_authentication_activity)
        // The view model must exist before its signals are observed, since every later
        // subscription reads it.
        complianceActivityViewModel = ComplianceActivityViewModel(loggedInUserRepository, mParticleLogger)
        complianceActivityViewModel.reLoginPagesSignal.observe {
            // The re-login list leaves out the accept and email pages, so later index lookups
            // depend on which list was chosen.
            fragments = listOf(
                agreeToPolicyFragment, confirmReLoginFragment
            )
            initUi()
        }
        complianceActivityViewModel.fullPagesSignal.observe {
            fragments = listOf(
                acceptComplianceFragment, agreeToPolicyFragment, confirmReLoginFragment, emailVerificationFragment
            )
            initUi()
        }
    }
    //endregion

    //region Methods
    /**
     * Initialize Pager UI and register listeners to every tab.
     */
    fun initUi() {
        val adapter = CompliancePagerAdapter(supportFragmentManager, fragments)
        viewPager.adapter = adapter
        circleIndicator.setViewPager(viewPager)
        // Registering the indicator's observer keeps its dots matched to the adapter's page count.
        adapter.registerDataSetObserver(circleIndicator.dataSetObserver)

        // Accept Compliance Signal Subscription
        acceptComplianceFragment.acceptClicks.subscribe { complianceActivityViewModel.acceptSubject.onNext(Unit) }

        // Agree To Policy Signal Subscription
        agreeToPolicyFragment.agreeClicks.subscribe { complianceActivityViewModel.agreeSubject.onNext(Unit) }

        // Confirm Re-Login Signal Subscription
        confirmReLoginFragment.confirmClicks.subscribe {
            complianceActivityViewModel.apply {
                // A confirm click sends reLoginSubject when the view model says re-login is
                // required, and emailSubject otherwise.
                if (isReLoginRequired)
                    reLoginSubject.onNext(Unit)
                else
                    emailSubject.onNext(Unit)
            }
        }

        // Email Verification Signal Subscription
        emailVerificationFragment.verifyClicks.subscribe {
            complianceActivityViewModel.apply {
                // Email status is cleared and the session reset before completeSubject emits.
                this.emailAuthenticator.clearStatus()
                this.sessionManager.reset()
                completeSubject.onNext(Unit)
            }
        }

        // Agree Tab Signal Subscription
        complianceActivityViewModel.acceptTabSignal.observe {
            // indexOf finds the page's place in whichever list is active, for example 1 in the
            // full list and 0 in the re-login list.
            viewPagerAdvanceToPosition(fragments.indexOf(agreeToPolicyFragment))
        }

        // Confirm Tab Signal Subscription
        complianceActivityViewModel.confirmTabSignal.observe {
            // The confirm page sits at 2 in the full list and at 1 in the re-login list.
            viewPagerAdvanceToPosition(fragments.indexOf(confirmReLoginFragment))
        }

        // Email Tab Signal Subscription
        complianceActivityViewModel.emailTabSignal.observe {
            viewPagerAdvanceToPosition(fragments.indexOf(emailVerificationFragment))
        }

        // Re-Login Signal Subscription
        complianceActivityViewModel.loginSignal.observe {
            // Opens the authentication screen with this activity as the starting context and the
            // flag set to true.
            AuthenticationActivity.helper.startWithLogin(this, true)
        }

        // Close Page Signal Subscription
        complianceActivityViewModel.closeSignal.observe {
            finish()
        }
    }

    private fun viewPagerAdvanceToPosition(position: Int) {
        // The true argument animates the page change instead of jumping.
        viewPager.setCurrentItem(position, true)
    }

    //endregion

    //region Components
    /**
     * All Compliance PagerFragments
     */
    lateinit var fragments: List<Fragment>
    /**
     * Assigned in onCreate before any signal is observed, so every use comes after that point.
     */
    private lateinit var complianceActivityViewModel: ComplianceActivityViewModel
    /**
     * Built when the activity is constructed, so the same instance appears in whichever list is
     * chosen.
     */
    val acceptComplianceFragment = AcceptComplianceFragment()
    val agreeToPolicyFragment = AgreeToPolicyFragment()
    val confirmReLoginFragment = ConfirmReLoginFragment()
    val emailVerificationFragment = EmailVerificationFragment()
    //endregion

    companion object
}
