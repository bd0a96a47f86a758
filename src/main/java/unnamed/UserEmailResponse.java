package unnamed;

/** The logged-in user's email, in the users service's envelope. */
public class UserEmailResponse extends InsightApiResponse<String> {
}
