/*
 * Wraps a Retrofit users service, adding RxJava retries and turning raw responses into plain
 * values for callers. Each public method forwards to UsersApiRetrofit and retries the returned
 * stream on error. The email and influencer id methods also map the response body to a String. Two
 * reusable Function singletons turn a Retrofit Result into a Completable that completes on success
 * or fails with the HTTP message.
 */
package co.welvotro.android.users;

import co.welvotro.timer.data.model.api.RegistrationCompleteEventRequest;

import retrofit2.Response;
import retrofit2.adapter.rxjava2.Result;
import retrofit2.http.Body;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.functions.Function;
import kotlin.jvm.internal.Intrinsics;
import unnamed.GeneratedId;
import unnamed.InsightApiResponseConverter;
import unnamed.UserEmailResponse;

public final class UsersApi {

    public final UsersApiRetrofit usersApiRetrofit;
    private final InsightApiResponseConverter responseConverter;
    public final long retryTimes;

    public UsersApi(UsersApiRetrofit usersApiRetrofit) {
        // Public entry point; supplies a new InsightApiResponseConverter, which getUserEmail uses.
        this(usersApiRetrofit, new InsightApiResponseConverter());
    }

    private UsersApi(UsersApiRetrofit usersApiRetrofit, InsightApiResponseConverter insightApiResponseConverter) {
        // The Kotlin Intrinsics checks throw at construction if either dependency is null.
        Intrinsics.checkNotNullParameter(usersApiRetrofit, "usersApiRetrofit");
        Intrinsics.checkNotNullParameter(insightApiResponseConverter, "insightApiResponseConverter");
        this.usersApiRetrofit = usersApiRetrofit;
        this.responseConverter = insightApiResponseConverter;
        // Calls that use retryTimes are resubscribed up to two extra times after an error, so they
        // make at most three attempts.
        this.retryTimes = 2;
    }

    public final Single<co.welvotro.common.model.user.User> getLoggedInUser() {
        // After the third failure the error reaches the subscriber.
        Single<co.welvotro.common.model.user.User> userSingle = usersApiRetrofit.getLoggedInUser().retry(retryTimes);
        Intrinsics.checkNotNullExpressionValue(userSingle, "usersApiRetrofit.getLogg\u2026          .retry(retries)");
        return userSingle;
    }

    public final Completable postRegistrationCompleteEvent(@Body RegistrationCompleteEventRequest request) {
        Intrinsics.checkNotNullParameter(request, "request");
        // toCompletable discards the response value, so callers only learn whether the request
        // finished or failed after its retries.
        Completable completable = usersApiRetrofit.postRegistrationCompleteEvent(request).retry(retryTimes).toCompletable();
        Intrinsics.checkNotNullExpressionValue(completable, "usersApiRetrofit.postReg\u2026         .toCompletable()");
        return completable;
    }

    public final Single<String> getUserEmail() {
        // Uses a single retry rather than retryTimes; the converter turns the UserEmailResponse
        // into the email String.
        Single<String> EmailSingle = usersApiRetrofit.getLoggedInUserEmail().retry(1L).map(new Function() {
            @Override
            public final Object apply(Object o) throws Exception {
                UserEmailResponse it = (UserEmailResponse) o;
                Intrinsics.checkNotNullParameter(it, "it");
                return responseConverter.convert(it);
            }
        });
        Intrinsics.checkNotNullExpressionValue(EmailSingle, "usersApiRetrofit.getLogg\u2026seConverter.convert(it) }");
        return EmailSingle;
    }

    public final Single<String> getGeneratedInfluencerId(String userId) {
        Intrinsics.checkNotNullParameter(userId, "userId");
        // Also retries once, then GeneratedIdExtractor reduces the GeneratedId body to its id
        // field.
        Single<String> influencerIdSingle = usersApiRetrofit.getGeneratedInfluencerId(userId).retry(1L).map(UsersApi.GeneratedIdExtractor.INSTANCE);
        Intrinsics.checkNotNullExpressionValue(influencerIdSingle, "usersApiRetrofit.getGene\u2026  it.id\n                }");
        return influencerIdSingle;
    }

    /**
     * Stateless mapper shared through INSTANCE; it casts each item to GeneratedId and returns its
     * id.
     */
    static final class GeneratedIdExtractor<T, R> implements Function {
        public static final GeneratedIdExtractor INSTANCE = new GeneratedIdExtractor<>();

        @Override
        public final Object apply(Object o) {
            GeneratedId it = (GeneratedId) o;
            Intrinsics.checkNotNullParameter(it, "it");
            return it.id;
        }

        GeneratedIdExtractor() {
        }
    }

    /**
     * Maps a Retrofit Result to a Completable: a non-error Result whose response is missing or
     * successful completes, and anything else fails with an Exception carrying response.message().
     */
    public static final class GeneralResponseCompletableMapper<T, R> implements Function {
        public static final GeneralResponseCompletableMapper INSTANCE = new GeneralResponseCompletableMapper<>();

        @Override
        public final Object apply(Object o) {
            Result generalResponseResult = (Result) o;
            Intrinsics.checkNotNullParameter(generalResponseResult, "generalResponseResult");
            if (!generalResponseResult.isError()) {
                Response response = generalResponseResult.response();
                // A non-error Result with a null response counts as success, not failure.
                if (response == null || response.isSuccessful()) {
                    return Completable.complete();
                }
            }
            Response response = generalResponseResult.response();
            String message;
            // An error Result carries no response, and a response may have a null message; both
            // give an empty message. For example, a 404 response with message "Not Found" becomes
            // Completable.error(new Exception("Not Found")).
            if (response == null || (message = response.message()) == null) {
                message = "";
            }
            return Completable.error(new Exception(message));
        }

        GeneralResponseCompletableMapper() {
        }
    }

    /**
     * Applies the same Result-to-Completable mapping as GeneralResponseCompletableMapper, exposed
     * as its own singleton.
     */
    public static final class GeneralResponseCompletableFallback<T, R> implements Function {
        public static final GeneralResponseCompletableFallback INSTANCE = new GeneralResponseCompletableFallback<>();

        @Override
        public final Object apply(Object o) {
            Result generalResponseResult = (Result) o;
            Intrinsics.checkNotNullParameter(generalResponseResult, "generalResponseResult");
            if (!generalResponseResult.isError()) {
                Response response = generalResponseResult.response();
                if (response == null || response.isSuccessful()) {
                    return Completable.complete();
                }
            }
            Response response = generalResponseResult.response();
            String message;
            if (response == null || (message = response.message()) == null) {
                message = "";
            }
            return Completable.error(new Exception(message));
        }

        GeneralResponseCompletableFallback() {
        }
    }
}
