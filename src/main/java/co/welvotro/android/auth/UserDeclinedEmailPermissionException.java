package co.welvotro.android.auth;

import unnamed.FacebookUserInfoWithLoginToken;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Metadata;

@Metadata(mv = {1, 1, 15}, d1 = {"\0\u0016\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0004\u0018\u00002\u00060\u0001j\u0002`\u0002B\r\u0012\u0006\u0010\u0003\u001a\u00020\u0004\u00a2\u0006\u0002\u0010\u0005R\u0011\u0010\u0003\u001a\u00020\u0004\u00a2\u0006\b\n\0\u001a\u0004\b\u0006\u0010\u0007\u00a8\u0006\b"}, d2 = {"Lco/welvotro/android/auth/UserDeclinedEmailPermissionException;", "Ljava/lang/Exception;", "Lkotlin/Exception;", "facebookUserInfoWithFacebookLoginRequest", "Lco/welvotro/android/users/FacebookUserInfoWithLoginToken;", "(Lco/welvotro/android/users/FacebookUserInfoWithLoginToken;)V", "getFacebookUserInfoWithFacebookLoginRequest", "()Lco/welvotro/android/users/FacebookUserInfoWithLoginToken;", "ui-module_prodRelease"})
public final class UserDeclinedEmailPermissionException extends Exception {
    private final FacebookUserInfoWithLoginToken facebookUserInfoWithFacebookLoginRequest;

    public UserDeclinedEmailPermissionException(FacebookUserInfoWithLoginToken facebookUserInfoWithFacebookLoginRequest) {
        super();
        Intrinsics.checkParameterIsNotNull(facebookUserInfoWithFacebookLoginRequest, "facebookUserInfoWithFacebookLoginRequest");
        this.facebookUserInfoWithFacebookLoginRequest = facebookUserInfoWithFacebookLoginRequest;
    }

    public final FacebookUserInfoWithLoginToken getFacebookUserInfoWithFacebookLoginRequest() {
        return this.facebookUserInfoWithFacebookLoginRequest;
    }
}
