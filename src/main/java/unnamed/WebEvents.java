package unnamed;

/** What the settings' web screens hear of their pages' loads: a web page's load listener. */
public final class WebEvents {
    private WebEvents() {
    }

    public interface LoadListener extends WebPageFragment.LoadListener {
    }
}
