/* Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served): only what the project calls, written from its callers. */
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Timeline;

import java.util.List;

/** A timeline of windows with one period each; durations in microseconds ({@code C.TIME_UNSET} if unknown). */
public final class SinglePeriodTimeline extends Timeline {
    private final long[] durationsUs;
    private final boolean[] dynamic;

    public SinglePeriodTimeline(List<Long> durationsUs, List<Boolean> dynamic) {
        this.durationsUs = new long[durationsUs.size()];
        this.dynamic = new boolean[dynamic.size()];
        for (int i = 0; i < this.durationsUs.length; i++) {
            this.durationsUs[i] = durationsUs.get(i);
            this.dynamic[i] = dynamic.get(i);
        }
    }

    @Override
    public int getWindowCount() {
        return durationsUs.length;
    }

    @Override
    public Window getWindow(int windowIndex, Window window) {
        window.durationUs = durationsUs[windowIndex];
        window.isDynamic = dynamic[windowIndex];
        window.isSeekable = !dynamic[windowIndex] && durationsUs[windowIndex] != C.TIME_UNSET;
        window.defaultPositionUs = 0;
        return window;
    }

    @Override
    public int getPeriodCount() {
        return durationsUs.length;
    }

    @Override
    public Period getPeriod(int periodIndex, Period period) {
        period.windowIndex = periodIndex;
        period.durationUs = durationsUs[periodIndex];
        period.positionInWindowUs = 0;
        return period;
    }
}
