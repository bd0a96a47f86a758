// Stand-in for ExoPlayer's OkHttp extension (com.google.android.exoplayer:extension-okhttp, not
// served from Maven Central here): an HTTP DataSource that reads through the app's OkHttp client,
// asking for the DataSpec's byte range. Only the members the app calls.
package com.google.android.exoplayer2.ext.okhttp;

import android.net.Uri;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.BaseDataSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import java.io.IOException;
import java.io.InputStream;
import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public final class OkHttpDataSource extends BaseDataSource {

    public static final class Factory implements DataSource.Factory {
        private final Call.Factory callFactory;
        private String userAgent;

        public Factory(Call.Factory callFactory) {
            this.callFactory = callFactory;
        }

        public Factory setUserAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

        @Override
        public OkHttpDataSource createDataSource() {
            return new OkHttpDataSource(callFactory, userAgent);
        }
    }

    private final Call.Factory callFactory;
    private final String userAgent;
    private Uri uri;
    private Response response;
    private InputStream stream;
    private long bytesToRead;
    private boolean opened;

    private OkHttpDataSource(Call.Factory callFactory, String userAgent) {
        super(true);
        this.callFactory = callFactory;
        this.userAgent = userAgent;
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        uri = dataSpec.uri;
        transferInitializing(dataSpec);
        Request.Builder request = new Request.Builder().url(uri.toString());
        if (userAgent != null) {
            request.header("User-Agent", userAgent);
        }
        // No Accept-Encoding header is set here, unlike the extension, which sends
        // Accept-Encoding: identity unless the DataSpec allows gzip.
        if (dataSpec.position != 0 || dataSpec.length != C.LENGTH_UNSET) {
            request.header("Range", "bytes=" + dataSpec.position + "-"
                + (dataSpec.length == C.LENGTH_UNSET ? "" : dataSpec.position + dataSpec.length - 1));
        }
        // An IOException from execute passes through as is, where the extension wraps it in an
        // HttpDataSourceException.
        response = callFactory.newCall(request.build()).execute();
        if (!response.isSuccessful()) {
            int code = response.code();
            close();
            // The extension throws an InvalidResponseCodeException carrying the code and headers,
            // not a plain IOException as here.
            throw new IOException("HTTP " + code + " for " + uri);
        }
        stream = response.body().byteStream();
        // A server that ignores the range answers 200 with the whole body: skip to the position.
        long skip = response.code() == 200 ? dataSpec.position : 0;
        for (long left = skip; left > 0; left--) {
            if (stream.read() == -1) {
                throw new IOException("End of " + uri + " before position " + dataSpec.position);
            }
        }
        long contentLength = response.body().contentLength();
        bytesToRead = dataSpec.length != C.LENGTH_UNSET ? dataSpec.length
            : contentLength == -1 ? C.LENGTH_UNSET : contentLength - skip;
        opened = true;
        transferStarted(dataSpec);
        return bytesToRead;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        if (length == 0) {
            return 0;
        }
        if (bytesToRead != C.LENGTH_UNSET) {
            if (bytesToRead == 0) {
                return C.RESULT_END_OF_INPUT;
            }
            length = (int) Math.min(length, bytesToRead);
        }
        int read = stream.read(buffer, offset, length);
        if (read == -1) {
            return C.RESULT_END_OF_INPUT;
        }
        if (bytesToRead != C.LENGTH_UNSET) {
            bytesToRead -= read;
        }
        bytesTransferred(read);
        return read;
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public void close() {
        if (response != null) {
            response.close();
            response = null;
            stream = null;
        }
        if (opened) {
            opened = false;
            transferEnded();
        }
    }
}
