/*
 * Each card's submit button reads the email and password, runs the subclass's before step, then
 * the login call, then starts a session, all as one chain held in request. The busy flag blocks a
 * second submit while the chain runs and is cleared on success, on failure and when the view is
 * destroyed. Success opens the home and finishes the activity. A failure writes a message into the
 * welcome screen's warning view.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import co.welvotro.android.InsightApplication;
import co.welvotro.android.auth.InsightAuthApi;
import co.welvotro.android.common.InsightUserError;
import co.welvotro.ui.ActivityHome;
import co.welvotro.ui.ActivityWelcome;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * A card of the welcome screen: an email and password form that signs in on the server and then
 * opens the home. While a request runs the card is busy and the welcome tabs don't switch.
 */
public abstract class CardFragment extends Fragment {
    /**
     * Set just before the chain is subscribed and cleared in both terminal callbacks and in
     * onDestroyView, so it stays true while a request is in flight.
     */
    public boolean busy;
    private Disposable request;

    protected abstract int layout();

    /** What runs before the sign-in (a registration); complete for plain login. */
    protected abstract Completable before(InsightAuthApi api, View view, String email, String password);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(layout(), container, false);
        // The lambda captures this inflated view, so submit reads the fields of the view the
        // button belongs to.
        view.findViewById(R.id.submit).setOnClickListener(v -> submit(view));
        return view;
    }

    private void submit(View view) {
        // A tap while a request runs is dropped instead of starting a second login.
        if (busy) return;
        // The email is trimmed but the password is taken as typed, so leading or trailing spaces
        // in a password are kept.
        String email = ((TextView) view.findViewById(R.id.email)).getText().toString().trim();
        String password = ((TextView) view.findViewById(R.id.password)).getText().toString();
        LoggedInUserRepository repository = InsightApplication.component().get(LoggedInUserRepository.class);
        InsightAuthApi api = repository.retrofit.create(InsightAuthApi.class);
        busy = true;
        // A response carrying an errorCode becomes an InsightUserError, so the error callback
        // shows that message and no session is started.
        request = before(api, view, email, password)
                .andThen(api.login(new LoginRequest(email, password)))
                .flatMapCompletable(response -> response.errorCode != null
                        ? Completable.error(new InsightUserError(response.errorCode))
                        : repository.startSession())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    busy = false;
                    Activity activity = getActivity();
                    // The fragment may be detached when the result arrives; then nothing is
                    // opened.
                    if (activity == null) return;
                    ActivityHome.startHome(activity);
                    activity.finish();
                }, error -> {
                    busy = false;
                    // Errors are shown only when the host is the welcome screen; otherwise the
                    // failure only clears busy.
                    if (!(getActivity() instanceof ActivityWelcome)) return;
                    ActivityWelcome welcome = (ActivityWelcome) getActivity();
                    // Errors other than InsightUserError, network failures included, all show the
                    // same parsing message.
                    ActivityWelcome.getWarningView(welcome).setText(error instanceof InsightUserError
                            ? ((InsightUserError) error).message() : R.string.error_in_parsing_response);
                    ActivityWelcome.setWarningShown(welcome, true, false);
                });
    }

    @Override
    public void onDestroyView() {
        // Disposing keeps the callbacks from running against a destroyed view, and busy is cleared
        // here because no callback will clear it after that.
        if (request != null) request.dispose();
        busy = false;
        super.onDestroyView();
    }
}
