/*
 * execute queues send on a shared pool and returns at once. send runs the whole exchange on its
 * caller's thread: it opens the connection, writes the buffered body, checks the status and reads
 * the reply, and it disconnects whatever happens.
 */
package unnamed;

import co.welvotro.timer2.backend.base.NetworkException;
import co.welvotro.timer2.backend.base.RemoteException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Sends a request to the server off the calling thread: POSTs the body its out adapter writes and
 * reads a 200 reply with its in adapter. Another status throws RemoteException, a failed
 * connection NetworkException (both through the returned Future).
 */
public abstract class RequestExecutor<Q extends BaseRequest, S> {
    /**
     * One cached pool serves every executor: idle threads are reused, and new ones are made when
     * all are busy.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public final Future<S> execute(final Q request) {
        return EXECUTOR.submit(new Callable<S>() {
            @Override
            public S call() {
                return send(request);
            }
        });
    }

    @SuppressWarnings("unchecked")
    final S send(Q request) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            try {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                // typeOut wins when set; contentType is the fallback.
                connection.setRequestProperty("Content-Type", (request.typeOut != null ? request.typeOut : request.contentType).get());
                // Buffered in memory first so the verbose log can show the whole body before it is
                // sent.
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                request.httpOutAdapter.write(request, body);
                if (request.verbose) Logger2.log(request.getUrl() + " " + body);
                try (OutputStream out = connection.getOutputStream()) {
                    body.writeTo(out);
                }
                // Only 200 passes; 201 or 204 also throw, with the request path and status in the
                // message.
                int status = connection.getResponseCode();
                if (status != HttpURLConnection.HTTP_OK) {
                    throw new RemoteException(request.path + ": " + status);
                }
                try (InputStream in = connection.getInputStream()) {
                    return (S) request.httpInAdapter.read(in, request.responseType);
                }
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            // Only I/O failures are wrapped here. RemoteException is unchecked, so it cannot be an
            // IOException and leaves this catch unchanged.
            throw new NetworkException(e);
        }
    }
}
