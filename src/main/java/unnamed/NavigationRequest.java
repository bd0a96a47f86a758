package unnamed;

/** A page the home screen is asked to open: its in-app uri, and whether to open it over the current tab. */
public class NavigationRequest {
    public final String uri;
    public final boolean push;

    private NavigationRequest(String uri, boolean push) {
        this.uri = uri;
        this.push = push;
    }

    public static NavigationRequest create(String uri, boolean push) {
        return new NavigationRequest(uri, push);
    }
}
