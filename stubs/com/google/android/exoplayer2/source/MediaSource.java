/* Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served): only what the project calls, written from its callers. */
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;

import java.util.List;

/** Media the player loads: one or more items, each a URI of a content type read through a data source. */
public interface MediaSource {

    /** Identifies a period of the media. */
    final class MediaPeriodId {
        public final int periodIndex;

        public MediaPeriodId(int periodIndex) {
            this.periodIndex = periodIndex;
        }
    }

    /** One playable item: its URI, content type ({@code C.TYPE_*}) and the factory of the data sources to read it. */
    final class Item {
        public final Uri uri;
        public final int contentType;
        public final DataSource.Factory dataSourceFactory;

        public Item(Uri uri, int contentType, DataSource.Factory dataSourceFactory) {
            this.uri = uri;
            this.contentType = contentType;
            this.dataSourceFactory = dataSourceFactory;
        }
    }

    /** The items in play order. */
    List<Item> getItems();
}
