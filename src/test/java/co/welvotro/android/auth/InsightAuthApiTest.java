/*
 * Exercises registration against the local API server through the retrofit client of a
 * LoggedInUserRepository, then maps returned error codes to messages with InsightUserError. The
 * first registration yields a token and user id. Saving them makes the repository's usersApi
 * return this user's email. Repeating the same request, or sending an address with no domain,
 * returns an envelope whose errorCode maps to the duplicate-email or format message. A null code
 * maps to the parsing-error message.
 */
package co.welvotro.android.auth;

import static org.junit.Assert.assertEquals;

import co.welvotro.android.InsightApplication;
import co.welvotro.android.common.InsightUserError;
import co.welvotro.android.network.api.ApiServer;
import co.welvotro.android.users.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.InsightApiResponse;
import unnamed.LoggedInUserRepository;
import unnamed.R2;
import unnamed.RegistrationRequest;
import unnamed.RegistrationResponse;

@RunWith(RobolectricTestRunner.class)
@Config(application = InsightApplication.class)
public class InsightAuthApiTest {

    @Test
    public void registeredUserHasASessionAndRefusedEmailsNameTheirError() throws Exception {
        ApiServer server = ApiServer.start();
        // With no @After here, the finally block is what stops the server when an assertion
        // throws.
        try {
            LoggedInUserRepository repository = new LoggedInUserRepository(InsightApplication.instance);
            InsightAuthApi api = repository.retrofit.create(InsightAuthApi.class);
            RegistrationRequest request = new RegistrationRequest("Bo", "bo@mail.example", "pw");

            // .data unwraps the response envelope; the error cases below keep the whole envelope
            // to read errorCode.
            RegistrationResponse registered = api.register(request).blockingGet().data;
            repository.saveLoggedInUser(registered.token, new User(registered.userId, null, "Bo", null));
            assertEquals("bo@mail.example", repository.usersApi.getUserEmail().blockingGet());

            InsightApiResponse<RegistrationResponse> again = api.register(request).blockingGet();
            // message() yields a string resource id, compared against the R2 constants.
            assertEquals(R2.string.email_already_exists, new InsightUserError(again.errorCode).message());
            InsightApiResponse<RegistrationResponse> badEmail = api.register(new RegistrationRequest("Bo", "bo", "pw")).blockingGet();
            assertEquals(R2.string.invalid_email_format, new InsightUserError(badEmail.errorCode).message());
            assertEquals(R2.string.error_in_parsing_response, new InsightUserError(null).message());
        } finally {
            server.stop();
        }
    }
}
