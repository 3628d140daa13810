/* Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served): only what the project calls, written from its callers. */
package com.google.android.exoplayer2.upstream;

import android.os.SystemClock;

/** Estimates the bandwidth from the transfers it is told of (bits per second; -1 until one ended). */
public final class DefaultBandwidthMeter implements TransferListener {
    private long transferStartMs;
    private long bytes;
    private long bitrateEstimate = -1;

    public DefaultBandwidthMeter() {
    }

    @Override
    public synchronized void onTransferStart(DataSource source) {
        transferStartMs = SystemClock.elapsedRealtime();
        bytes = 0;
    }

    @Override
    public synchronized void onBytesTransferred(DataSource source, int bytesTransferred) {
        bytes += bytesTransferred;
    }

    @Override
    public synchronized void onTransferEnd(DataSource source) {
        long elapsedMs = Math.max(1, SystemClock.elapsedRealtime() - transferStartMs);
        bitrateEstimate = bytes * 8000 / elapsedMs;
    }

    public synchronized long getBitrateEstimate() {
        return bitrateEstimate;
    }
}
