package unnamed;

import android.content.Context;

import co.welvotro.android.InsightApplication;

import com.dortevik.zentimerlite2.BaseActivity;

/** A G2 fragment that reaches its activity as the activity's own type. */
public class BaseFragment3<T extends BaseActivity> extends BaseFragment2 {
    /** The signed-in session, from the app graph once attached. */
    protected LoggedInUserRepository loggedInUserRepository;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        loggedInUserRepository = InsightApplication.appComponent().get(LoggedInUserRepository.class);
    }

    /** The hosting activity; null while the fragment is not attached. */
    @SuppressWarnings("unchecked")
    public T getBaseActivity() {
        return (T) getActivity();
    }
}
