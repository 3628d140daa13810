/* Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served): only what the project calls, written from its callers. */
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;

import java.util.Collections;
import java.util.List;

/** A media source of one URI (base of the extractor, HLS and DASH sources). */
public abstract class SingleUriMediaSource implements MediaSource {
    private final Item item;

    protected SingleUriMediaSource(Uri uri, int contentType, DataSource.Factory dataSourceFactory) {
        this.item = new Item(uri, contentType, dataSourceFactory);
    }

    @Override
    public List<Item> getItems() {
        return Collections.singletonList(item);
    }
}
