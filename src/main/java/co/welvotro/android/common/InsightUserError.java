package co.welvotro.android.common;

import co.welvotro.android.compliance.InvalidEmailError;

import unnamed.R2;
import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

@Metadata(mv = {1, 1, 15}, d1 = "\0\u0018\n\u0002\u0018\u0002\n\u0002\u0010\u0003\n\0\n\u0002\u0010\u000e\n\u0002\b\u0002\n\u0002\u0010\b\n\0\u0018\u00002\u00020\u0001B\u000f\u0012\b\u0010\u0002\u001a\u0004\u0018\u00010\u0003\u00a2\u0006\u0002\u0010\u0004J\u0006\u0010\u0005\u001a\u00020\u0006R\u0010\u0010\u0002\u001a\u0004\u0018\u00010\u0003X\u0082\u0004\u00a2\u0006\u0002\n\0\u00a8\u0006\u0007", d2 = {"Lco/welvotro/android/common/InsightUserError;", "", "errorCode", "", "(Ljava/lang/String;)V", "message", "", "ui-module_prodRelease"})
public final class InsightUserError extends Throwable {
    private final String errorCode;

    public InsightUserError(String errorCode) {
        this.errorCode = errorCode;
    }

    public final int message() {
        int i;
        try {
            if (Intrinsics.areEqual(this.errorCode, InvalidEmailError.EMAIL_ALREADY_EXISTS.getValue())) {
                i = R2.string.email_already_exists;
            } else if (Intrinsics.areEqual(this.errorCode, InvalidEmailError.EMAIL_INVALID_FORMAT.getValue())) {
                i = R2.string.invalid_email_format;
            } else {
                i = R2.string.error_in_parsing_response;
            }
        } catch (Exception unused) {
            i = R2.string.error_in_parsing_response;
        }
        return i;
    }
}
