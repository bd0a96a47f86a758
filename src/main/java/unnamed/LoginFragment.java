package unnamed;

import android.view.View;

import co.welvotro.android.auth.InsightAuthApi;

import io.reactivex.Completable;

/** The welcome screen's login card: signs in with email and password. */
public class LoginFragment extends CardFragment {
    @Override
    protected int layout() {
        return R.layout.fragment_welcome_login;
    }

    @Override
    protected Completable before(InsightAuthApi api, View view, String email, String password) {
        return Completable.complete();
    }
}
