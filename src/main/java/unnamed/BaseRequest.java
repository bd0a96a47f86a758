package unnamed;

import co.welvotro.timer2.backend.base.ContentType;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

/**
 * Base of the old timer server's requests: a path on the server, the response class, and the two
 * adapters that write the body and read the reply. The server is the setting "timer2.api" (a
 * system property), else the app server. Its fields are transient, so only a subclass's own
 * fields go into a JSON body.
 */
public abstract class BaseRequest<Q, R> {
    public static final String API = "https://legacy.app-server.example";

    final transient Class responseType;
    final transient String path;
    transient ContentType contentType = ContentType.APPLICATION_JSON;
    protected transient String token;
    protected transient InAdapter httpInAdapter;
    protected transient OutAdapter httpOutAdapter;
    /** The body's and the reply's types, where a request sets them (its body is then sent as typeOut). */
    protected transient ContentType typeOut, typeIn;
    public transient boolean verbose;

    public BaseRequest(Class responseType, String path) {
        this.responseType = responseType;
        this.path = path;
    }

    public final void setContentType(ContentType contentType) {
        this.contentType = contentType;
    }

    public BaseRequest setToken(String token) {
        this.token = token;
        return this;
    }

    public boolean hasParameters() {
        return false;
    }

    public Map<String, Object> getParameters() {
        return null;
    }

    /** The form parameters, where a request writes them under this name. */
    public Map<String, Object> getParams() {
        return getParameters();
    }

    /** Whether the server needs the session's token with it. */
    public boolean isAuthRequired() {
        return false;
    }

    final String getUrl() {
        return System.getProperty("timer2.api", API) + path;
    }

    /** Writes a request's body. */
    public interface OutAdapter {
        void write(BaseRequest request, OutputStream out) throws IOException;
    }

    /** Reads a reply into the request's response class. */
    public interface InAdapter {
        Object read(InputStream in, Class type) throws IOException;
    }
}
