package co.welvotro.android.network.api;

import java.util.concurrent.Callable;

import io.reactivex.schedulers.Schedulers;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit of the old app's REST services (InsightService, UsersApiRetrofit, InsightAuthApi,
 * SearchApi). The setting insight.api (a system property) holds the base URL; while it is set, every
 * request, also those written with an absolute URL on another of the backend's hosts, goes to its
 * host and port (it is read on each request, so it may be set after the services were made).
 * The session's token goes out as "Authorization: Bearer"; a 401 on a request that carried one
 * means the token was refused, and is reported to tokenInvalidated.
 */
public final class InsightApi {

    public static final String BASE_URL_SETTING = "insight.api";
    static final String DEFAULT_BASE_URL = "https://api.appbackend.example/";

    private InsightApi() {
    }

    public static Retrofit create(final Callable<String> token, final Runnable tokenInvalidated) {
        return create(token, tokenInvalidated, issued -> { });
    }

    /** As above; a token the server issues (a sign-in's "Authorization: Bearer" reply header) goes to tokenIssued. */
    public static Retrofit create(final Callable<String> token, final Runnable tokenInvalidated,
                                  final java.util.function.Consumer<String> tokenIssued) {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            Request request = chain.request();
            HttpUrl url = request.url();
            String setting = System.getProperty(BASE_URL_SETTING);
            if (setting != null) {
                HttpUrl base = HttpUrl.get(setting);
                url = url.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
            }
            Request.Builder builder = request.newBuilder().url(url);
            String t;
            try {
                t = token.call();
            } catch (Exception e) {
                t = null;
            }
            if (t != null) builder.header("Authorization", "Bearer " + t);
            Response response = chain.proceed(builder.build());
            if (response.code() == 401 && t != null) tokenInvalidated.run();
            String issued = response.header("Authorization");
            if (issued != null && issued.startsWith("Bearer ")) tokenIssued.accept(issued.substring(7));
            return response;
        }).build();
        return new Retrofit.Builder().baseUrl(DEFAULT_BASE_URL).client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .build();
    }
}
