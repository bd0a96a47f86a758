package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Posts a JSON body to a URL of the old timer's app server and returns the reply. The server is
 * the setting "timer2.api" (a system property, as BaseRequest reads it), else the app server.
 */
public class HttpPoster {
    private final String url;
    private final HttpCallback callback;

    public HttpPoster(String url, HttpCallback callback) {
        this.url = url.startsWith(BaseRequest.API)
                ? System.getProperty("timer2.api", BaseRequest.API) + url.substring(BaseRequest.API.length())
                : url;
        this.callback = callback;
    }

    /** The reply's body on a 2xx answer, else null; the callback hears either way. Blocks. */
    public String post(String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                callback.onError("HTTP " + code);
                return null;
            }
            String reply;
            try (InputStream in = connection.getInputStream()) {
                reply = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            callback.onResponse(reply);
            return reply;
        } catch (IOException e) {
            callback.onError(String.valueOf(e.getMessage()));
            return null;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }
}
