package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/** A compliance page: its text and one button, whose taps come out on [buttonClicks]. */
abstract class CompliancePageFragment(private val textRes: Int, private val buttonRes: Int, private val buttonId: Int) : Fragment() {
    protected val buttonClicksSubject: PublishSubject<Unit> = PublishSubject.create()
    val buttonClicks: Observable<Unit> = buttonClicksSubject.hide()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.compliance_page_fragment, container, false)
        view.findViewById<TextView>(R.id.compliancePageText)!!.setText(textRes)
        view.findViewById<TextView>(R.id.compliancePageButton)!!.apply {
            setText(buttonRes)
            id = buttonId
            setOnClickListener { buttonClicksSubject.onNext(Unit) }
        }
        return view
    }
}

/** First page: the user accepts that the app may contact them by email. */
class AcceptComplianceFragment : CompliancePageFragment(R.string.compliance_accept_text, R.string.compliance_accept_button, R.id.acceptComplianceButton) {
    val acceptClicks: Observable<Unit> get() = buttonClicks
}

/** The privacy policy and terms, to agree to. */
class AgreeToPolicyFragment : CompliancePageFragment(R.string.compliance_policy_text, R.string.compliance_agree_button, R.id.agreeToPolicyButton) {
    val agreeClicks: Observable<Unit> get() = buttonClicks
}

/** The confirmation; a user without a session signs in again after it. */
class ConfirmReLoginFragment : CompliancePageFragment(R.string.compliance_confirm_text, R.string.compliance_confirm_button, R.id.confirmReLoginButton) {
    val confirmClicks: Observable<Unit> get() = buttonClicks
}

/** The user's email as the server holds it, to confirm. */
class EmailVerificationFragment : CompliancePageFragment(R.string.compliance_email_text, R.string.compliance_verify_button, R.id.verifyEmailButton) {
    val verifyClicks: Observable<Unit> get() = buttonClicks

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val check = co.welvotro.android.InsightApplication.appComponent.get(EmailAuthenticator::class.java).email
            .filter { it.isNotEmpty() }
            .subscribe { view.findViewById<TextView>(R.id.compliancePageText)!!.text = getString(R.string.compliance_email_with_address, it) }
        viewLifecycleOwner.lifecycle.addObserver(object : androidx.lifecycle.DefaultLifecycleObserver {
            override fun onDestroy(owner: androidx.lifecycle.LifecycleOwner) = check.dispose()
        })
    }
}
