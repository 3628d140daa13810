/* Stand-in for the FreeWheel AdManager SDK (tv.freewheel, not served): only what the project calls, written from its callers. */
package tv.freewheel.ad;

import android.os.SystemClock;

import tv.freewheel.ad.interfaces.IConstants;
import tv.freewheel.ad.interfaces.ISlot;

/**
 * A temporal slot of the ad response: its ads last the total duration; playing it advances the playhead against the
 * clock and reports slot started and, at the end (or on stop), slot ended.
 */
final class Slot implements ISlot {
    private final AdContext context;
    private final String customId;
    private final IConstants.TimePositionClass timePositionClass;
    private final double totalDuration;

    private boolean playing = false;
    private boolean paused = false;
    private boolean ended = false;
    private double playedSeconds = 0;
    private long resumedAtMs = 0;

    private final Runnable end = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };

    Slot(AdContext context, String customId, IConstants.TimePositionClass timePositionClass, double totalDuration) {
        this.context = context;
        this.customId = customId;
        this.timePositionClass = timePositionClass;
        this.totalDuration = totalDuration;
    }

    @Override
    public String getCustomId() {
        return customId;
    }

    @Override
    public IConstants.TimePositionClass getTimePositionClass() {
        return timePositionClass;
    }

    @Override
    public double getTotalDuration() {
        return totalDuration;
    }

    @Override
    public synchronized double getPlayheadTime() {
        double played = playedSeconds;
        if (playing && !paused) {
            played += (SystemClock.elapsedRealtime() - resumedAtMs) / 1000.0;
        }
        return Math.min(played, totalDuration);
    }

    @Override
    public void play() {
        synchronized (this) {
            if (playing || ended) {
                return;
            }
            playing = true;
            paused = false;
            playedSeconds = 0;
            resumedAtMs = SystemClock.elapsedRealtime();
        }
        context.dispatchSlotEvent(Constants.INSTANCE.EVENT_SLOT_STARTED(), this);
        context.handler().postDelayed(end, (long) (totalDuration * 1000));
    }

    @Override
    public void pause() {
        synchronized (this) {
            if (!playing || paused) {
                return;
            }
            playedSeconds = getPlayheadTime();
            paused = true;
        }
        context.handler().removeCallbacks(end);
    }

    @Override
    public void resume() {
        synchronized (this) {
            if (!playing || !paused) {
                return;
            }
            paused = false;
            resumedAtMs = SystemClock.elapsedRealtime();
        }
        context.handler().postDelayed(end, (long) ((totalDuration - playedSeconds) * 1000));
    }

    @Override
    public void stop() {
        finish();
    }

    private void finish() {
        synchronized (this) {
            if (!playing || ended) {
                return;
            }
            playedSeconds = getPlayheadTime();
            playing = false;
            ended = true;
        }
        context.handler().removeCallbacks(end);
        context.dispatchSlotEvent(Constants.INSTANCE.EVENT_SLOT_ENDED(), this);
    }
}
