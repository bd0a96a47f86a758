package co.welvotro.android.auth;

import retrofit2.http.Body;
import retrofit2.http.POST;

import unnamed.FacebookLoginRequest;
import unnamed.FacebookLoginResponse;
import unnamed.InsightApiResponse;
import unnamed.LoginRequest;
import kotlin.Metadata;
import unnamed.RegistrationRequest;
import unnamed.RegistrationResponse;
import io.reactivex.Single;
import kotlin.Unit;

@Metadata(mv = {1, 1, 15}, d1 = {"\u00002\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\bf\u0018\u00002\u00020\u0001J\u001e\u0010\u0002\u001a\u000e\u0012\n\u0012\b\u0012\u0004\u0012\u00020\u00050\u00040\u00032\b\b\u0001\u0010\u0006\u001a\u00020\u0007H'J\u001e\u0010\b\u001a\u000e\u0012\n\u0012\b\u0012\u0004\u0012\u00020\t0\u00040\u00032\b\b\u0001\u0010\u0006\u001a\u00020\nH'J\u001e\u0010\u000b\u001a\u000e\u0012\n\u0012\b\u0012\u0004\u0012\u00020\f0\u00040\u00032\b\b\u0001\u0010\u0006\u001a\u00020\rH'\u00a8\u0006\u000e"}, d2 = {"Lco/welvotro/android/auth/InsightAuthApi;", "", "facebookLogin", "Lio/reactivex/Single;", "Lco/welvotro/android/network/api/InsightApiResponse;", "Lco/welvotro/android/fenbevo/auth/register/FacebookLoginResponse;", "request", "Lco/welvotro/android/fenbevo/auth/register/FacebookLoginRequest;", "login", "", "Lco/welvotro/android/auth/models/LoginRequest;", "register", "Lco/welvotro/android/fenbevo/auth/register/RegistrationResponse;", "Lco/welvotro/android/auth/models/RegistrationRequest;", "ui-module_prodRelease"})
public interface InsightAuthApi {
    @POST("https://api.service.example/auth/v1/user/signin_facebook_migrate")
    Single<InsightApiResponse<FacebookLoginResponse>> facebookLogin(@Body FacebookLoginRequest facebookLoginRequest);

    @POST("https://api.service.example/auth/v1/user/signin_migrate")
    Single<InsightApiResponse<Unit>> login(@Body LoginRequest loginRequest);

    @POST("https://api.service.example/auth/v1/user/register_migrate")
    Single<InsightApiResponse<RegistrationResponse>> register(@Body RegistrationRequest registrationRequest);
}
