package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.Fragment
import co.welvotro.android.auth.ui.AuthenticationActivity

/**
 * The welcome page of the authentication screen. Its "showLogin" argument opens the login page at
 * once; showLoginPage opens it later.
 */
class WelcomeFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.it_fragment_welcome, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // the welcome page's sign-in choices and the login page's form go to the screen's view model.
        val viewModel = (requireActivity() as AuthenticationActivity).authViewModel
        view.findViewById<View>(R.id.welcome_sign_in)!!.setOnClickListener { showLoginPage() }
        view.findViewById<View>(R.id.welcome_facebook)!!.setOnClickListener { viewModel.facebookLogin(requireActivity()) }
        view.findViewById<View>(R.id.login_submit)!!.setOnClickListener {
            viewModel.login(view.findViewById<EditText>(R.id.login_email)!!.text.toString().trim(),
                view.findViewById<EditText>(R.id.login_password)!!.text.toString())
        }
        if (arguments?.getBoolean("showLogin", false) == true) showLoginPage()
    }

    fun showLoginPage() {
        view?.findViewById<View>(R.id.welcome_page)?.visibility = View.GONE
        view?.findViewById<View>(R.id.login_page)?.visibility = View.VISIBLE
    }
}
