/* Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served): only what the project calls, written from its callers. */
package com.google.android.exoplayer2.source;

import java.util.ArrayList;
import java.util.List;

/** Plays the given sources one after the other. */
public final class ConcatenatingMediaSource implements MediaSource {
    private final MediaSource[] mediaSources;

    public ConcatenatingMediaSource(MediaSource... mediaSources) {
        this.mediaSources = mediaSources;
    }

    @Override
    public List<Item> getItems() {
        List<Item> items = new ArrayList<>();
        for (MediaSource source : mediaSources) {
            items.addAll(source.getItems());
        }
        return items;
    }
}
