package unnamed;

/** Posts a JSON body off the calling thread (HttpPoster); the callback hears the outcome on that thread. */
public final class JsonPostTask {
    private final String url;
    private final HttpCallback callback;

    public JsonPostTask(String url, HttpCallback callback) {
        this.url = url;
        this.callback = callback;
    }

    public void send(final String body) {
        new Thread(() -> new HttpPoster(url, callback).post(body), "JsonPostTask").start();
    }
}
