/*
 * Handles a sign-in request by recording the auth value on the result holder, then handing both to
 * FirebaseAuth.u with flags true and false.
 */
package unnamed;

import com.google.firebase.auth.FirebaseAuth;

import java.util.Objects;

public final class FirebaseAuthSignInHandler implements SignInCallback {
    public final FirebaseAuth auth;

    public FirebaseAuthSignInHandler(FirebaseAuth firebaseAuth) {
        this.auth = (FirebaseAuth) Objects.requireNonNull(firebaseAuth);
    }

    @Override
    public final void signIn(AuthValue authValue, TaskResultHolder taskResultHolder) {
        rfb.o(authValue);
        rfb.o(taskResultHolder);
        ((TaskResultImpl) taskResultHolder).authValue = authValue;
        FirebaseAuth firebaseAuth = this.auth;
        firebaseAuth.getClass();
        FirebaseAuth.u(firebaseAuth, taskResultHolder, authValue, true, false);
    }
}
