/* Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served): only what the project calls, written from its callers. */
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.source.TrackGroupArray;

import java.util.HashMap;
import java.util.Map;

/**
 * Selects the first track group of each renderer adaptively, unless an override for the renderer names a group
 * and its tracks.
 */
public class DefaultTrackSelector extends MappingTrackSelector {

    public static final class SelectionOverride {
        public final int groupIndex;
        public final int[] tracks;
        public final int length;

        public SelectionOverride(int groupIndex, int... tracks) {
            this.groupIndex = groupIndex;
            this.tracks = tracks;
            this.length = tracks.length;
        }

        public boolean containsTrack(int track) {
            for (int t : tracks) {
                if (t == track) {
                    return true;
                }
            }
            return false;
        }
    }

    private final TrackSelection.Factory adaptiveTrackSelectionFactory;
    private final Map<Integer, SelectionOverride> overrides = new HashMap<>();
    private final Map<Integer, TrackGroupArray> overrideGroups = new HashMap<>();

    public DefaultTrackSelector(TrackSelection.Factory adaptiveTrackSelectionFactory) {
        this.adaptiveTrackSelectionFactory = adaptiveTrackSelectionFactory;
    }

    public final void setSelectionOverride(int rendererIndex, TrackGroupArray groups, SelectionOverride override) {
        overrides.put(rendererIndex, override);
        overrideGroups.put(rendererIndex, groups);
        invalidate();
    }

    public final boolean hasSelectionOverride(int rendererIndex, TrackGroupArray groups) {
        return overrides.containsKey(rendererIndex) && overrideGroups.get(rendererIndex) == groups;
    }

    public final SelectionOverride getSelectionOverride(int rendererIndex, TrackGroupArray groups) {
        return hasSelectionOverride(rendererIndex, groups) ? overrides.get(rendererIndex) : null;
    }

    public final void clearSelectionOverrides(int rendererIndex) {
        if (overrides.remove(rendererIndex) != null) {
            overrideGroups.remove(rendererIndex);
            invalidate();
        }
    }

    @Override
    protected TrackSelection selectTracks(int rendererIndex, TrackGroupArray groups) {
        if (groups.length == 0) {
            return null;
        }
        SelectionOverride override = getSelectionOverride(rendererIndex, groups);
        if (override != null) {
            return adaptiveTrackSelectionFactory.createTrackSelection(groups.get(override.groupIndex), override.tracks);
        }
        int[] all = new int[groups.get(0).length];
        for (int i = 0; i < all.length; i++) {
            all[i] = i;
        }
        return adaptiveTrackSelectionFactory.createTrackSelection(groups.get(0), all);
    }
}
