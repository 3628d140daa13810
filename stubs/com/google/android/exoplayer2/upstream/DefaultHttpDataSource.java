/* Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served): only what the project calls, written from its callers. */
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/** Reads a URI over HTTP(S) (or any URL the platform opens) with the given user agent. */
public final class DefaultHttpDataSource implements DataSource {
    private final String userAgent;
    private final TransferListener listener;
    private URLConnection connection;

    public DefaultHttpDataSource(String userAgent, TransferListener listener) {
        this.userAgent = userAgent;
        this.listener = listener;
    }

    @Override
    public InputStream open(Uri uri) throws IOException {
        connection = new URL(uri.toString()).openConnection();
        connection.setConnectTimeout(8000);
        connection.setReadTimeout(8000);
        if (userAgent != null) {
            connection.setRequestProperty("User-Agent", userAgent);
        }
        if (connection instanceof HttpURLConnection) {
            int code = ((HttpURLConnection) connection).getResponseCode();
            if (code < 200 || code > 299) {
                close();
                throw new IOException("Response code: " + code + " for " + uri);
            }
        }
        if (listener != null) {
            listener.onTransferStart(this);
        }
        return new FilterInputStream(connection.getInputStream()) {
            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                int n = super.read(b, off, len);
                if (n > 0 && listener != null) {
                    listener.onBytesTransferred(DefaultHttpDataSource.this, n);
                }
                return n;
            }

            @Override
            public void close() throws IOException {
                super.close();
                if (listener != null) {
                    listener.onTransferEnd(DefaultHttpDataSource.this);
                }
            }
        };
    }

    @Override
    public String getResponseHeader(String name) {
        return connection == null ? null : connection.getHeaderField(name);
    }

    @Override
    public void close() {
        if (connection instanceof HttpURLConnection) {
            ((HttpURLConnection) connection).disconnect();
        }
    }
}
