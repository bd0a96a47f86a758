package co.welvotro.android.users;

import co.welvotro.timer.data.model.api.RegistrationCompleteEventRequest;

import retrofit2.Response;
import retrofit2.adapter.rxjava2.Result;
import retrofit2.http.Body;

import unnamed.Completable;
import unnamed.Function;
import unnamed.GeneratedId;
import unnamed.InsightApiResponseConverter;
import unnamed.Intrinsics;
import unnamed.Single;
import unnamed.UserEmailResponse;

/**
 * Wraps the Retrofit interface, adding retries and turning responses into plain values or errors.
 */
public final class UsersApi {

    public final UsersApiRetrofit usersApiRetrofit;
    private final InsightApiResponseConverter responseConverter;
    public final long retries;

    public UsersApi(UsersApiRetrofit usersApiRetrofit) {
        this(usersApiRetrofit, new InsightApiResponseConverter());
    }

    private UsersApi(UsersApiRetrofit usersApiRetrofit, InsightApiResponseConverter insightApiResponseConverter) {
        Intrinsics.b(usersApiRetrofit, "usersApiRetrofit");
        Intrinsics.b(insightApiResponseConverter, "insightApiResponseConverter");
        this.usersApiRetrofit = usersApiRetrofit;
        this.responseConverter = insightApiResponseConverter;
        // retry(2) resubscribes up to twice after an error, so each call makes at most three
        // attempts.
        this.retries = 2;
    }

    public final Single<co.welvotro.common.model.user.User> getLoggedInUser() {
        Single<co.welvotro.common.model.user.User> userSingle = usersApiRetrofit.getLoggedInUser().retry(retries);
        Intrinsics.a(userSingle, "usersApiRetrofit.getLogg\u2026          .retry(retries)");
        return userSingle;
    }

    public final Completable postRegistrationCompleteEvent(@Body RegistrationCompleteEventRequest request) {
        Intrinsics.b(request, "request");
        // The response body is dropped. Callers see only completion or the error left after the
        // retries run out.
        Completable completable = usersApiRetrofit.postRegistrationCompleteEvent(request).retry(retries).toCompletable();
        Intrinsics.a(completable, "usersApiRetrofit.postReg\u2026         .toCompletable()");
        return completable;
    }

    public final Single<String> getUserEmail() {
        // Email and generated-id lookups retry once, so at most two attempts.
        Single<String> EmailSingle = usersApiRetrofit.getLoggedInUserEmail().retry(1L).a(new Function() {
            @Override
            public final Object apply(Object o) {
                UserEmailResponse it = (UserEmailResponse) o;
                Intrinsics.b(it, "it");
                return responseConverter.convert(it);
            }
        });
        Intrinsics.a(EmailSingle, "usersApiRetrofit.getLogg\u2026seConverter.convert(it) }");
        return EmailSingle;
    }

    public final Single<String> getGeneratedInfluencerId(String userId) {
        Intrinsics.b(userId, "userId");
        Single<String> influencerIdSingle = usersApiRetrofit.getGeneratedInfluencerId(userId).retry(1L).d(UsersApi.GeneratedIdExtractor.instance);
        Intrinsics.a(influencerIdSingle, "usersApiRetrofit.getGene\u2026  it.id\n                }");
        return influencerIdSingle;
    }

    /**
     * Stateless, so one shared instance serves every call.
     */
    static final class GeneratedIdExtractor<T, R> implements Function<T, R> {
        public static final GeneratedIdExtractor instance = new GeneratedIdExtractor<>();

        @Override
        public final Object apply(Object o) {
            GeneratedId it = (GeneratedId) o;
            Intrinsics.b(it, "it");
            return it.id;
        }

        GeneratedIdExtractor() {
        }
    }

    /**
     * Counts as success when the Result is not an error and its response is absent or successful.
     * Anything else becomes an error carrying the HTTP status message.
     */
    public static final class GeneralResponseCompletableMapper<T, R> implements Function {
        public static final GeneralResponseCompletableMapper instance = new GeneralResponseCompletableMapper<>();

        @Override
        public final Object apply(Object o) {
            Result generalResponseResult = (Result) o;
            Intrinsics.b(generalResponseResult, "generalResponseResult");
            if (!generalResponseResult.isError()) {
                Response response = generalResponseResult.response();
                if (response == null || response.isSuccessful()) {
                    return Completable.a();
                }
            }
            Response response = generalResponseResult.response();
            String message;
            // Errors with no response, such as network failures, or with no message get an empty
            // message. The Exception text is never null.
            if (response == null || (message = response.message()) == null) {
                message = "";
            }
            return Completable.error(new Exception(message));
        }

        GeneralResponseCompletableMapper() {
        }
    }

    /**
     * Has the same logic as GeneralResponseCompletableMapper and gives the same outcome for any
     * Result.
     */
    public static final class GeneralResponseCompletableFallback<T, R> implements Function {
        public static final GeneralResponseCompletableFallback instance = new GeneralResponseCompletableFallback<>();

        @Override
        public final Object apply(Object o) {
            Result generalResponseResult = (Result) o;
            Intrinsics.b(generalResponseResult, "generalResponseResult");
            if (!generalResponseResult.isError()) {
                Response response = generalResponseResult.response();
                if (response == null || response.isSuccessful()) {
                    return Completable.a();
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
