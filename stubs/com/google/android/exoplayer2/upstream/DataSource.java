/* Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served): only what the project calls, written from its callers. */
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/** Reads the data of a URI. */
public interface DataSource {

    interface Factory {
        DataSource createDataSource();
    }

    /** Opens the URI and returns its data. */
    InputStream open(Uri uri) throws IOException;

    /** A response header of the opened URI, or null. */
    String getResponseHeader(String name);

    void close();
}
