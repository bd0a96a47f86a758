/*
 * Declares the users service's endpoints for Retrofit with RxJava 2, and each call returns a
 * Single that emits once. The two PATCH calls wrap their answer in Result, so a network failure
 * arrives as a value instead of an error.
 */
package co.welvotro.android.users;

import co.welvotro.common.model.user.User;
import co.welvotro.timer.data.model.api.GeneralResponse;
import co.welvotro.timer.data.model.api.RegistrationCompleteEventRequest;
import co.welvotro.timer.data.model.api.UpdateUserProfileRequest;

import com.google.gson.JsonObject;

import io.reactivex.Single;
import retrofit2.adapter.rxjava2.Result;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import unnamed.GeneratedId;
import unnamed.UserEmailResponse;

/** The users service's endpoints (relative to the API base URL), wrapped by UsersApi. */
public interface UsersApiRetrofit {

    @GET("api/v1/users/me")
    Single<User> getLoggedInUser();

    @POST("api/v1/users/me/events/registration_complete")
    Single<GeneralResponse<String>> postRegistrationCompleteEvent(@Body RegistrationCompleteEventRequest request);

    @GET("api/v1/users/me/email")
    Single<UserEmailResponse> getLoggedInUserEmail();

    @GET("api/v1/users/{user_id}/generated_id")
    Single<GeneratedId> getGeneratedInfluencerId(@Path("user_id") String userId);

    @PATCH("api/v1/users/me")
    Single<Result<GeneralResponse<User>>> updateUser(@Body UpdateUserProfileRequest request);

    /**
     * Uses the same endpoint as updateUser, but with a raw JSON body, so the caller chooses the
     * fields that clear the location.
     */
    @PATCH("api/v1/users/me")
    Single<Result<GeneralResponse<User>>> removeLocation(@Body JsonObject body);
}
