package unnamed;

/** What the home screen's tab pages ask of it. */
public interface HomeCallbacks {
    void onClickUri(String uri);

    void openDownloadsScreen();

    void retry();
}
