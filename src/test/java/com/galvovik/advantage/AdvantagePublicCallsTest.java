package com.galvovik.advantage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.galvovik.advantage.util.ENUM;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import standin.AdsLicenceServer;
import standin.StandInBackend;

/**
 * The public calls of the Advantage view. The licence server stand-in always refuses, so every ad
 * request ends on the refusal path.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvantagePublicCallsTest {

    /** Records what the SDK reports. */
    static class RecordingHandler implements EventHandler {
        final List<String> errors = Collections.synchronizedList(new ArrayList<String>());
        int loaded, closed;

        @Override public void adLoaded(Advantage view, ENUM.LoadingStatus status) { loaded++; }
        @Override public void adClosed(Advantage view) { closed++; }
        @Override public void adError(Advantage view, String errorMsg) { errors.add(errorMsg); }
        @Override public void adResized(Advantage view) { }
        @Override public void adExpanded(Advantage view) { }
        @Override public void adNotify(Object data) { }
    }

    private ActivityController<Activity> controller;
    private Activity activity;
    private Advantage ad;
    private RecordingHandler handler;

    @Before
    public void setUp() throws Exception {
        StandInBackend.start();
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        ad = new Advantage(activity, "licence-key-1", "site-7", "superbanner");
        handler = new RecordingHandler();
        ad.setEventHandler(handler);
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        root.addView(ad, new FrameLayout.LayoutParams(320, 50));
    }

    private void waitForErrors(int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (handler.errors.size() < count && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    private Map<String, String> lastLicenceRequest() {
        List<Map<String, String>> requests = AdsLicenceServer.licenceRequests();
        assertFalse("no licence request reached the licence server", requests.isEmpty());
        return requests.get(requests.size() - 1);
    }

    @Test
    public void showAdAsksForTheLicenceAndReportsTheRefusal() throws Exception {
        int before = AdsLicenceServer.licenceRequests().size();

        ad.showAd();
        waitForErrors(2);

        assertEquals(before + 1, AdsLicenceServer.licenceRequests().size());
        Map<String, String> request = lastLicenceRequest();
        assertEquals("licence-key-1", request.get("key"));
        assertEquals("superbanner", request.get("position"));
        assertEquals("site-7", request.get("site"));
        assertEquals(activity.getPackageName(), request.get("app"));

        assertTrue(handler.errors.contains("Your request is not authenticated. The licence key is not valid for app "
                + activity.getPackageName() + "."));
        assertTrue(handler.errors.contains("onAuthenticationUnSuccessful(): initialization failed."));
        assertEquals(0, handler.loaded);
        assertNull(ad.getActivePlugin());
    }

    @Test
    public void showAdWithoutLicenceKeyIsRefusedBeforeAnyRequest() throws Exception {
        int before = AdsLicenceServer.licenceRequests().size();
        ad.setLicenseKey("");

        ad.showAd();
        waitForErrors(2);

        assertEquals(before, AdsLicenceServer.licenceRequests().size());
        assertTrue(handler.errors.contains("No LicenseKey set."));
    }

    @Test
    public void showInterstitialShowsTheOverlayAndClosesItOnTheRefusal() throws Exception {
        int before = AdsLicenceServer.licenceRequests().size();

        ad.showInterstitial();
        assertTrue(ad.isPreload);

        waitForErrors(2);
        long end = System.currentTimeMillis() + 5000;
        while (handler.closed == 0 && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }

        assertEquals(before + 1, AdsLicenceServer.licenceRequests().size());
        assertEquals("licence-key-1", lastLicenceRequest().get("key"));
        assertTrue(handler.errors.contains("onAuthenticationUnSuccessful(): initialization failed."));
        // the interstitial overlay was shown and is gone again
        assertNotNull(ad.getDialog());
        assertEquals(ad.getDialog(), ShadowDialog.getLatestDialog());
        assertFalse(ad.getDialog().isShowing());
        assertTrue(handler.closed >= 1);
        assertEquals(ENUM.STATES.HIDDEN, ad.getState());
        assertFalse(ad.isPreload);
    }

    @Test
    public void showOfflineAdLoadsThePageWithoutLicence() {
        int before = AdsLicenceServer.licenceRequests().size();

        ad.showOfflineAd("file:///android_asset/offline_ad.html");
        ShadowLooper.idleMainLooper();

        assertEquals(ENUM.STATES.OFFLINE, ad.getState());
        WebView offline = null;
        for (int i = 0; i < ad.getChildCount(); i++) {
            View child = ad.getChildAt(i);
            if (child instanceof WebView && !(child instanceof AdWebView)) {
                offline = (WebView) child;
            }
        }
        assertNotNull(offline);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, offline.getLayoutParams().width);
        assertEquals("file:///android_asset/offline_ad.html", shadowOf(offline).getLastLoadedUrl());
        assertNull(ad.getAdWebView().getParent());
        assertEquals(before, AdsLicenceServer.licenceRequests().size());
        assertTrue(handler.errors.isEmpty());
    }

    @Test
    public void setActivityStateRegistersAndUnregistersTheMessageReceiver() {
        ad.setState(ENUM.STATES.DEFAULT);
        ad.setAdType(ENUM.AD_TYPES.NONE);
        Intent message = new Intent("advantage_broadcast_action").putExtra("advantage_broadcast_message", "console.log('hello');");

        ad.setActivityState(Advantage.ActivityState.RESUME);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(message);
        ShadowLooper.idleMainLooper();
        String injected = shadowOf(ad.getAdWebView()).getLastEvaluatedJavascript();
        assertTrue(injected, injected.contains("console.log('hello');"));

        ad.setActivityState(Advantage.ActivityState.PAUSE);
        Intent second = new Intent("advantage_broadcast_action").putExtra("advantage_broadcast_message", "console.log('again');");
        LocalBroadcastManager.getInstance(activity).sendBroadcast(second);
        ShadowLooper.idleMainLooper();
        assertFalse(shadowOf(ad.getAdWebView()).getLastEvaluatedJavascript().contains("again"));
        assertEquals(0, handler.closed);
    }

    @Test
    public void setActivityStateDisposesWhenTheActivityIsFinishing() {
        activity.finish();

        ad.setActivityState(Advantage.ActivityState.PAUSE);
        ShadowLooper.idleMainLooper();

        assertEquals(ENUM.STATES.HIDDEN, ad.getState());
        assertEquals(1, handler.closed);
    }

    @Test
    public void disposeClosesTheAdAndLaterCallsDoNothing() throws Exception {
        int before = AdsLicenceServer.licenceRequests().size();

        ad.dispose();
        ShadowLooper.idleMainLooper();

        assertEquals(ENUM.STATES.HIDDEN, ad.getState());
        assertEquals(1, handler.closed);
        assertNull(ad.getParent());

        ad.showAd();
        ad.dispose();
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertEquals(before, AdsLicenceServer.licenceRequests().size());
        assertEquals(1, handler.closed);
    }

    @Test
    public void addAdserverParameterIsKeptForTheAdRequestNotSentForTheLicence() throws Exception {
        ad.addAdserverParameter("prf[plattform]", "android");
        ad.addAdserverParameter("sport", "football");
        assertEquals("android", ad.getPublisherAdserverParameters().get("prf[plattform]"));
        assertTrue(ad.removeAdserverParameter("sport"));
        assertFalse(ad.removeAdserverParameter("sport"));

        ad.showAd();
        waitForErrors(2);

        Map<String, String> request = lastLicenceRequest();
        assertFalse(request.containsKey("prf[plattform]"));
        assertEquals(Collections.singletonMap("prf[plattform]", "android"), ad.getPublisherAdserverParameters());
    }

    @Test
    public void registerCustomProtocolHandsMatchingUrlsToTheListener() {
        final List<String> urls = new ArrayList<>();
        Advantage.OnCustomUrlListener listener = new Advantage.OnCustomUrlListener() {
            @Override public void onCustomUrlChanged(String url) { urls.add(url); }
        };

        assertFalse(ad.registerCustomProtocol(Collections.<String>emptyList(), listener));
        assertFalse(ad.registerCustomProtocol(null, listener));
        assertTrue(ad.registerCustomProtocol(Arrays.asList("l1tv://", "xy"), listener));

        AdWebViewClient client = new AdWebViewClient(ad);
        assertTrue(client.shouldOverrideUrlLoading(ad.getAdWebView(), "l1tv://page/42"));
        assertEquals(Collections.singletonList("l1tv://page/42"), urls);

        // protocols shorter than 3 characters are ignored
        assertFalse(ad.handleCustomProtocol("xy://whatever"));
        // protocols a registered plugin handles are left to the plugin
        ad.registerPlugin(new MraidPlugin());
        assertTrue(ad.registerCustomProtocol(Collections.singletonList("mraid"), listener));
        assertFalse(ad.handleCustomProtocol("mraid://open?url=x"));
        assertEquals(1, urls.size());
    }
}
