package unnamed;

/** The G2 timer service's client of the app server; the service holds one and calls none of it. */
public class BackendClient {
}
