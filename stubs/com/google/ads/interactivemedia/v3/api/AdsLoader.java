/* Stand-in for the Google IMA SDK v3 (com.google.ads.interactivemedia.v3, not served): only what the project calls, written from its callers. */
package com.google.ads.interactivemedia.v3.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Loads the VAST document of an ad tag over HTTP (following wrappers), and hands an {@link AdsManager} for its
 * linear ad to the loaded listeners, or an error to the error listeners. Listeners are called on the main thread.
 */
public class AdsLoader {

    public interface AdsLoadedListener {
        void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent);
    }

    private final Context context;
    private final ImaSdkSettings settings;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<AdsLoadedListener> loadedListeners = new CopyOnWriteArrayList<>();
    private final List<AdErrorEvent.AdErrorListener> errorListeners = new CopyOnWriteArrayList<>();

    AdsLoader(Context context, ImaSdkSettings settings) {
        this.context = context;
        this.settings = settings;
    }

    public void addAdsLoadedListener(AdsLoadedListener listener) {
        loadedListeners.add(listener);
    }

    public void removeAdsLoadedListener(AdsLoadedListener listener) {
        loadedListeners.remove(listener);
    }

    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        errorListeners.add(listener);
    }

    public void removeAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        errorListeners.remove(listener);
    }

    public void requestAds(final AdsRequest request) {
        final String tagUrl = request.getAdTagUrl();
        if (tagUrl == null || request.getAdDisplayContainer() == null || request.getAdDisplayContainer().getPlayer() == null) {
            fail(new AdError(AdError.AdErrorType.LOAD, AdError.AdErrorCode.INVALID_ARGUMENTS, "ad tag URL or display container missing"));
            return;
        }
        Thread loader = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final VastAd ad = loadVast(tagUrl, settings.getMaxRedirects());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            AdsManager manager = new AdsManager(context, request.getAdDisplayContainer(), ad);
                            AdsManagerLoadedEvent event = new AdsManagerLoadedEvent(manager);
                            for (AdsLoadedListener l : loadedListeners) {
                                l.onAdsManagerLoaded(event);
                            }
                        }
                    });
                } catch (AdError e) {
                    fail(e);
                }
            }
        }, "StandInImaLoader");
        loader.setDaemon(true);
        loader.start();
    }

    private void fail(AdError error) {
        final AdErrorEvent event = new AdErrorEvent(error);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (AdErrorEvent.AdErrorListener l : errorListeners) {
                    l.onAdError(event);
                }
            }
        });
    }

    private static VastAd loadVast(String url, int redirectsLeft) throws AdError {
        String xml;
        try {
            xml = fetch(url);
        } catch (IOException e) {
            throw new AdError(AdError.AdErrorType.LOAD, AdError.AdErrorCode.VAST_LOAD_TIMEOUT, "could not load ad tag " + url + ": " + e.getMessage());
        }
        VastAd ad = VastAd.parse(xml);
        if (ad.wrapperUrl != null) {
            if (redirectsLeft <= 0) {
                throw new AdError(AdError.AdErrorType.LOAD, AdError.AdErrorCode.VAST_TOO_MANY_REDIRECTS, "too many VAST wrappers");
            }
            VastAd inner = loadVast(ad.wrapperUrl, redirectsLeft - 1);
            inner.impressionUrls.addAll(ad.impressionUrls);
            inner.trackingUrls.putAll(ad.trackingUrls);
            return inner;
        }
        if (ad.mediaFileUrl == null) {
            throw new AdError(AdError.AdErrorType.LOAD, AdError.AdErrorCode.VAST_EMPTY_RESPONSE, "VAST response holds no linear ad");
        }
        return ad;
    }

    static String fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(8000);
        connection.setReadTimeout(8000);
        try {
            int code = connection.getResponseCode();
            if (code < 200 || code > 299) {
                throw new IOException("HTTP " + code);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            connection.disconnect();
        }
    }
}
