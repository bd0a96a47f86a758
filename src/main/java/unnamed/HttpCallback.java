package unnamed;

/** Hears how an HttpPoster request ended. */
public interface HttpCallback {
    void onResponse(String body);

    void onError(String error);
}
