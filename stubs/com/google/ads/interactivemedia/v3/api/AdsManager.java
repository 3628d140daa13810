/* Stand-in for the Google IMA SDK v3 (com.google.ads.interactivemedia.v3, not served): only what the project calls, written from its callers. */
package com.google.ads.interactivemedia.v3.api;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays one loaded VAST ad on the app's {@link VideoAdPlayer}: {@link #init()} loads the media file into the
 * player and reports LOADED; {@link #start()} plays it. The player's callbacks become STARTED, PAUSED, RESUMED,
 * COMPLETED and ALL_ADS_COMPLETED (or a PLAY error); a click on the ad container reports CLICKED and opens the
 * click-through. Impression and tracking URLs are requested as the events happen.
 */
public class AdsManager implements VideoAdPlayer.VideoAdPlayerCallback {
    private final Context context;
    private final AdDisplayContainer container;
    private final VastAd ad;
    private final List<AdEvent.AdEventListener> eventListeners = new CopyOnWriteArrayList<>();
    private final List<AdErrorEvent.AdErrorListener> errorListeners = new CopyOnWriteArrayList<>();

    private boolean started = false;
    private boolean paused = false;
    private boolean finished = false;
    private boolean destroyed = false;

    AdsManager(Context context, AdDisplayContainer container, VastAd ad) {
        this.context = context;
        this.container = container;
        this.ad = ad;
    }

    public void addAdEventListener(AdEvent.AdEventListener listener) {
        eventListeners.add(listener);
    }

    public void removeAdEventListener(AdEvent.AdEventListener listener) {
        eventListeners.remove(listener);
    }

    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        errorListeners.add(listener);
    }

    public void removeAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        errorListeners.remove(listener);
    }

    public void init() {
        if (destroyed) {
            return;
        }
        VideoAdPlayer player = container.getPlayer();
        player.addCallback(this);
        ViewGroup adUi = container.getAdContainer();
        if (adUi != null) {
            adUi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClicked();
                }
            });
        }
        player.loadAd(ad.mediaFileUrl);
        fire(AdEvent.AdEventType.LOADED);
    }

    public void start() {
        if (destroyed || started) {
            return;
        }
        fire(AdEvent.AdEventType.CONTENT_PAUSE_REQUESTED);
        container.getPlayer().playAd();
    }

    public void pause() {
        if (!destroyed) {
            container.getPlayer().pauseAd();
        }
    }

    public void resume() {
        if (!destroyed) {
            container.getPlayer().resumeAd();
        }
    }

    public void destroy() {
        if (destroyed) {
            return;
        }
        destroyed = true;
        container.getPlayer().removeCallback(this);
        if (container.getAdContainer() != null) {
            container.getAdContainer().setOnClickListener(null);
        }
        eventListeners.clear();
        errorListeners.clear();
    }

    private void onClicked() {
        if (destroyed) {
            return;
        }
        track("clickTracking");
        fire(AdEvent.AdEventType.CLICKED);
        if (ad.clickThroughUrl != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ad.clickThroughUrl));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // nothing to open the click-through with
            }
        }
    }

    // ---- VideoAdPlayerCallback ----

    @Override
    public void onPlay() {
        if (destroyed || finished) {
            return;
        }
        if (!started) {
            started = true;
            ping(ad.impressionUrls);
            track("start");
            fire(AdEvent.AdEventType.STARTED);
        } else if (paused) {
            paused = false;
            track("resume");
            fire(AdEvent.AdEventType.RESUMED);
        }
    }

    @Override
    public void onResume() {
        if (destroyed || finished || !paused) {
            return;
        }
        paused = false;
        track("resume");
        fire(AdEvent.AdEventType.RESUMED);
    }

    @Override
    public void onPause() {
        if (destroyed || finished || !started || paused) {
            return;
        }
        paused = true;
        track("pause");
        fire(AdEvent.AdEventType.PAUSED);
    }

    @Override
    public void onVolumeChanged(int percentage) {
        if (!destroyed && percentage == 0) {
            track("mute");
        }
    }

    @Override
    public void onLoaded() {
    }

    @Override
    public void onEnded() {
        if (destroyed || finished) {
            return;
        }
        finished = true;
        track("complete");
        fire(AdEvent.AdEventType.COMPLETED);
        fire(AdEvent.AdEventType.CONTENT_RESUME_REQUESTED);
        fire(AdEvent.AdEventType.ALL_ADS_COMPLETED);
    }

    @Override
    public void onError() {
        if (destroyed || finished) {
            return;
        }
        finished = true;
        AdErrorEvent event = new AdErrorEvent(new AdError(AdError.AdErrorType.PLAY, AdError.AdErrorCode.VIDEO_PLAY_ERROR,
                "the player could not play " + ad.mediaFileUrl));
        for (AdErrorEvent.AdErrorListener l : errorListeners) {
            l.onAdError(event);
        }
    }

    private void fire(AdEvent.AdEventType type) {
        AdEvent event = new AdEvent(type);
        for (AdEvent.AdEventListener l : eventListeners) {
            l.onAdEvent(event);
        }
    }

    private void track(String event) {
        List<String> urls = ad.trackingUrls.get(event);
        if (urls != null) {
            ping(urls);
        }
    }

    /** Requests the URLs in the background and ignores the answers. */
    private static void ping(final List<String> urls) {
        if (urls.isEmpty()) {
            return;
        }
        final String[] copy = urls.toArray(new String[0]);
        Thread pinger = new Thread(new Runnable() {
            @Override
            public void run() {
                for (String url : copy) {
                    try {
                        AdsLoader.fetch(url);
                    } catch (IOException | RuntimeException e) {
                        // tracking is best effort
                    }
                }
            }
        }, "StandInImaTracking");
        pinger.setDaemon(true);
        pinger.start();
    }
}
