/*
 * Wraps a Retrofit interface for the email-consent endpoint: a GET that returns the flag inside an
 * InsightApiResponse and a PUT that sets it. setAllowToSendEmail builds the PUT body as a map,
 * which the Retrofit converter serializes.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Completable;
import io.reactivex.Single;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PUT;

/** Whether the signed-in user allows the app to contact them by email, as the server keeps it. */
public class ComplianceRepository {

    public interface ComplianceApi {
        @GET("api/v1/users/me/allow_email")
        Single<InsightApiResponse<Boolean>> isAllowToSendEmail();

        @PUT("api/v1/users/me/allow_email")
        Completable setAllowToSendEmail(@Body Map<String, Object> body);
    }

    public final ComplianceApi complianceApi;
    public final InsightApiResponseConverter responseConverter = new InsightApiResponseConverter();

    public ComplianceRepository(Retrofit retrofit) {
        complianceApi = retrofit.create(ComplianceApi.class);
    }

    public Completable setAllowToSendEmail(String userId, boolean allowed) {
        Map<String, Object> body = new HashMap<>();
        body.put("user_id", userId);
        // For ("u1", true) the map holds user_id → "u1" and data → true.
        body.put("data", allowed);
        return complianceApi.setAllowToSendEmail(body);
    }
}
