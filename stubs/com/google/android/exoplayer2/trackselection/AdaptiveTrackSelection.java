/* Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served): only what the project calls, written from its callers. */
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;

/** Selects several tracks of a group and plays the one of the highest bitrate. */
public class AdaptiveTrackSelection implements TrackSelection {
    private final TrackGroup group;
    private final int[] tracks;
    private final int selectedIndex;

    public AdaptiveTrackSelection(TrackGroup group, int... tracks) {
        this.group = group;
        this.tracks = tracks;
        int best = 0;
        for (int i = 1; i < tracks.length; i++) {
            if (group.getFormat(tracks[i]).bitrate > group.getFormat(tracks[best]).bitrate) {
                best = i;
            }
        }
        this.selectedIndex = best;
    }

    @Override
    public TrackGroup getTrackGroup() {
        return group;
    }

    @Override
    public int length() {
        return tracks.length;
    }

    @Override
    public Format getFormat(int index) {
        return group.getFormat(tracks[index]);
    }

    @Override
    public int getIndexInTrackGroup(int index) {
        return tracks[index];
    }

    @Override
    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public Format getSelectedFormat() {
        return getFormat(selectedIndex);
    }

    public static final class Factory implements TrackSelection.Factory {
        public Factory() {
        }

        @Override
        public TrackSelection createTrackSelection(TrackGroup group, int... tracks) {
            return new AdaptiveTrackSelection(group, tracks);
        }
    }
}
