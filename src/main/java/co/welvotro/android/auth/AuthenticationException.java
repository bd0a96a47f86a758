package co.welvotro.android.auth;

import co.welvotro.android.network.api.InsightApiError;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Metadata;

@Metadata(mv = {1, 1, 15}, d1 = {"\0\u0012\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\u0002\b\u0002\u0018\u00002\u00020\u0001B\r\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004\u00a8\u0006\u0005"}, d2 = {"Lco/welvotro/android/auth/AuthenticationException;", "Lco/welvotro/android/network/api/InsightApiError;", "errorCode", "", "(Ljava/lang/String;)V", "ui-module_prodRelease"})
public final class AuthenticationException extends InsightApiError {
    public AuthenticationException(String errorCode) {
        super(errorCode, null);
        Intrinsics.checkParameterIsNotNull(errorCode, "errorCode");
    }
}
