package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * The welcome page of the authentication screen. Its "showLogin" argument opens the login page at
 * once; showLoginPage opens it later.
 */
class WelcomeFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.it_fragment_welcome, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (arguments?.getBoolean("showLogin", false) == true) showLoginPage()
    }

    fun showLoginPage() {
        view?.findViewById<View>(R.id.welcome_page)?.visibility = View.GONE
        view?.findViewById<View>(R.id.login_page)?.visibility = View.VISIBLE
    }
}
