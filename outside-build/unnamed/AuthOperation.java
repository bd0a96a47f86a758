/*
 * Runs one of five account operations against an auth backend, chosen by operationType: token
 * refresh, anonymous sign-up, unlinking a provider, password update or email update. The
 * constructor stores the single credential string that the chosen operation needs. runOperation
 * installs a CompletionAdapter as the callback and sends the request through api.client, with a
 * ResponseRelay built from apiContext carrying the reply. handleResponse later turns the stored
 * response into a result and calls complete. All three methods switch on the same type code, so
 * they must agree on what each value means.
 */
package unnamed;

import android.text.TextUtils;

import com.google.android.gms.tasks.TaskCompletionSource;

public final class AuthOperation extends AuthApiOperation {
    // 0: getAccessToken, 1: signInAnonymously, 2: unlinkFederatedCredential, 3: updatePassword, otherwise updateEmail
    public final int operationType;
    public String credential;

    /**
     * Sets type 2 (unlinkFederatedCredential) whatever mode is passed, and leaves credential null
     * until something else assigns it. runOperation's type 2 branch reads credential as the
     * provider.
     */
    public AuthOperation(int mode) {
        super(mode);

        this.operationType = 2;
    }

    public AuthOperation(String credential, int operationType) {
        // Types 1, 3 and 4 pass 2 to the superclass, and every other type passes 1; e.g.
        // updatePassword (3) calls super(2), and getAccessToken (0) calls super(1).
        super((operationType == 1
                || operationType == 3
                || operationType == 4) ? 2 : 1);

        this.operationType = operationType;

        switch (operationType) {
            case 4: {
                rfb.m(credential, "email cannot be null or empty");
                this.credential = credential;
                break;
            }
            case 3: {
                rfb.m(credential, "password cannot be null or empty");
                this.credential = credential;
                break;
            }
            // No check is made here, so anonymous sign-in stores whatever it is given, null
            // included.
            case 1: {
                this.credential = credential;
                break;
            }
            // Types 0 and 2, and any value outside 1, 3 and 4, come here and get the refresh-token
            // message, even type 2, whose credential is later used as the provider name.
            default: {
                rfb.m(credential, "refresh token cannot be null");
                this.credential = credential;
                break;
            }
        }
    }

    @Override
    public final String getOperationName() {
        // Any value other than 0 to 3, such as 4, is named updateEmail, which matches the default
        // branch of runOperation.
        switch (this.operationType) {
            case 1:
                return "signInAnonymously";
            case 3:
                return "updatePassword";
            case 2:
                return "unlinkFederatedCredential";
            case 0:
                return "getAccessToken";
            default:
                return "updateEmail";
        }
    }

    @Override
    public final void runOperation(TaskCompletionSource source, AuthApi api) {
        int type = this.operationType;
        ApiContext request = this.apiContext;

        switch (type) {
            case 1: {
                // Every branch sets callback before it sends, so the reply path has an adapter
                // that wraps this operation and the task source.
                callback = new CompletionAdapter(this, source, 17);

                String customToken = this.credential;
                api.getClass();
                rfb.o(request);
                PayloadHolder holder = api.client;

                ResponseRelay responseHandler = new ResponseRelay(request, AuthApi.settings);

                holder.getClass();

                // The sign-up request carries only the stored credential, and for anonymous
                // sign-in that value may be null.
                SignUpRequest signInRequest = new SignUpRequest();
                signInRequest.credential = customToken;

                AuthBackend delegate = (AuthBackend) holder.delegate;
                SignUpCallback apiCallback = new SignUpCallback(holder, responseHandler, 2);
                delegate.signUp(signInRequest, apiCallback);
                break;
            }
            case 0: {
                callback = new CompletionAdapter(this, source, 17);

                String refreshToken = this.credential;
                api.getClass();
                rfb.l(refreshToken);
                rfb.o(request);

                PayloadHolder holder = api.client;

                ResponseRelay responseHandler = new ResponseRelay(request, AuthApi.settings);

                holder.getClass();
                rfb.l(refreshToken);

                // The refresh token travels in the Logger built here. It is posted to the "/token"
                // URL resolved from the transport's endpoint config, and TokenResponseCallback
                // forwards the reply to responseHandler.
                Logger logger = new Logger(refreshToken, 7);
                AuthBackend delegate = (AuthBackend) holder.delegate;
                TokenResponseCallback apiCallback = new TokenResponseCallback(holder, responseHandler, 0);
                Transport client = delegate.transport;
                AuthTokenManager.post(client.buildUrl("/token", delegate.endpointConfig), logger, apiCallback, new AuthValue(), (RequestOptions) client.options);
                break;
            }
            case 3: {
                callback = new CompletionAdapter(this, source, 17);

                // Types 2, 3 and the default need the inherited user field to be a TaskResultImpl
                // with a session; otherwise the cast or the call throws before any request is
                // sent.
                String accessToken = ((TaskResultImpl) user).session.getAccessToken();

                String newPassword = this.credential;
                api.getClass();
                rfb.l(accessToken);
                rfb.l(newPassword);
                rfb.o(request);

                PayloadHolder holder = api.client;

                ResponseRelay responseHandler = new ResponseRelay(request, AuthApi.settings);

                holder.getClass();
                rfb.l(accessToken);
                rfb.l(newPassword);

                // fetchToken receives the current access token. The last AccountUpdateCallback
                // argument is the only thing that differs between branches: 1 here, 0 for unlink,
                // 2 for email.
                holder.fetchToken(accessToken, new AccountUpdateCallback(holder, newPassword, responseHandler, 1));
                break;
            }
            case 2: {
                callback = new CompletionAdapter(this, source, 17);

                String normalizedProvider = this.credential;
                String userAccessToken = ((TaskResultImpl) user).session.getAccessToken();

                api.getClass();
                rfb.l(normalizedProvider);
                rfb.l(userAccessToken);
                rfb.o(request);

                PayloadHolder holder = api.client;

                ResponseRelay responseHandler = new ResponseRelay(request, AuthApi.settings);

                holder.getClass();
                rfb.l(normalizedProvider);
                rfb.l(userAccessToken);

                holder.fetchToken(userAccessToken, new AccountUpdateCallback(holder, normalizedProvider, responseHandler, 0));
                break;
            }
            default: {
                callback = new CompletionAdapter(this, source, 17);

                String accessToken = ((TaskResultImpl) user).session.getAccessToken();

                String newEmail = this.credential;
                api.getClass();
                rfb.l(accessToken);
                rfb.l(newEmail);
                rfb.o(request);

                PayloadHolder holder = api.client;

                ResponseRelay responseHandler = new ResponseRelay(request, AuthApi.settings);

                holder.getClass();
                rfb.l(accessToken);
                rfb.l(newEmail);

                holder.fetchToken(accessToken, new AccountUpdateCallback(holder, newEmail, responseHandler, 2));
                break;
            }
        }
    }

    @Override
    public final void handleResponse() {
        switch (this.operationType) {
            case 1: {
                // Builds the user from accountData and appInstance, reports it with tokenResponse
                // to the listener, and completes with a SignInResult that wraps it.
                TaskResultImpl tokenResult = TextSegmentSource.toUser(this.appInstance, accountData);
                sxb resultListener = (sxb) listener;
                AuthValue attemptInfo = this.tokenResponse;

                resultListener.b(attemptInfo, tokenResult);

                this.complete(new SignInResult(tokenResult));
                break;
            }
            case 3: {
                TaskResultImpl tokenResult = TextSegmentSource.toUser(this.appInstance, accountData);

                sxb resultListener = (sxb) listener;
                AuthValue attemptInfo = this.tokenResponse;
                resultListener.b(attemptInfo, tokenResult);

                // A password update completes with null after the listener has the rebuilt user;
                // the email branch does the same.
                this.complete(null);
                break;
            }
            case 2: {
                TaskResultImpl tokenResult = TextSegmentSource.toUser(this.appInstance, accountData);
                sxb resultListener = (sxb) listener;
                AuthValue attemptInfo = this.tokenResponse;

                resultListener.b(attemptInfo, tokenResult);

                this.complete(new SignInResult(tokenResult));
                break;
            }
            case 0: {
                AuthValue attemptInfo = this.tokenResponse;
                String storedCredential = attemptInfo.refreshToken;

                // When the token response has no refresh token, the one that was sent is copied
                // into it, so the value reported to the listener still carries one.
                // TextUtils.isEmpty treats null and "" alike.
                if (TextUtils.isEmpty(storedCredential)) {
                    String credential = this.credential;
                    attemptInfo.getClass();
                    rfb.l(credential);
                    attemptInfo.refreshToken = credential;
                }

                sxb resultListener = (sxb) listener;

                // Unlike the other branches, this one reports the existing user rather than one
                // rebuilt from accountData.
                resultListener.b(attemptInfo, user);

                // The task result is built from the newly received access token.
                AccessTokenResult externalInfo = AccessTokenResult.from(attemptInfo.accessToken);
                this.complete(externalInfo);
                break;
            }
            default: {
                TaskResultImpl tokenResult = TextSegmentSource.toUser(this.appInstance, accountData);

                sxb resultListener = (sxb) listener;
                AuthValue attemptInfo = this.tokenResponse;
                resultListener.b(attemptInfo, tokenResult);

                this.complete(null);
                break;
            }
        }
    }
}
