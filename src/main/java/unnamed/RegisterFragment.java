/*
 * Gives the register card its layout and, in before, registers the typed name with the email and
 * password it is handed. A reply with any error code becomes an InsightUserError, and only a reply
 * without one completes.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import co.welvotro.android.auth.InsightAuthApi;
import co.welvotro.android.common.InsightUserError;

import io.reactivex.Completable;

/** The welcome screen's register card: registers name, email and password, then signs in. */
public class RegisterFragment extends CardFragment {
    @Override
    protected int layout() {
        return R.layout.fragment_welcome_register;
    }

    @Override
    protected Completable before(InsightAuthApi api, View view, String email, String password) {
        // Trimmed, so a name of only spaces is sent empty.
        String name = ((TextView) view.findViewById(R.id.name)).getText().toString().trim();
        return api.register(new RegistrationRequest(name, email, password))
                .flatMapCompletable(response -> response.errorCode != null
                        ? Completable.error(new InsightUserError(response.errorCode))
                        : Completable.complete());
    }
}
