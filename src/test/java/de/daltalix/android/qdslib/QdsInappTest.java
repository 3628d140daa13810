package de.daltalix.android.qdslib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import de.peltezo.lib.utils.RequestData;

@RunWith(RobolectricTestRunner.class)
public class QdsInappTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private QdsInappFragment show(String js) {
        QdsInappFragment fragment = QdsInappFragment.newInstance(activity, js);
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        ShadowLooper.idleMainLooper();
        return fragment;
    }

    @Test
    public void newInstanceShowsTheOverlayWithTheAndroidBridge() {
        QdsInappFragment fragment = show("document.write('survey');");

        WebView webView = (WebView) fragment.getView().findViewById(R.id.libwebView);
        ShadowWebView shadow = shadowOf(webView);
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(shadow.getJavascriptInterface("Android") instanceof QdsInappJsInterfaceClass);
        assertTrue(shadow.getWebViewClient() instanceof QdsInappWebViewClient);
        assertTrue(shadow.getLastLoadData().data.contains("<script>document.write('survey');</script>"));
    }

    @Test
    public void theBridgeRemovesTheOverlayOrOpensTheSurvey() {
        show("");
        QdsInappJsInterfaceClass bridge = new QdsInappJsInterfaceClass(activity);

        bridge.showAlert("PARTICIPATE---https://survey.example/start?id=1");
        ShadowLooper.idleMainLooper();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://survey.example/start?id=1", intent.getDataString());
        assertTrue(intent.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertNull(activity.getFragmentManager().findFragmentById(android.R.id.content));

        show("");
        bridge.showAlert("OPT_OUT");
        ShadowLooper.idleMainLooper();
        assertNull(activity.getFragmentManager().findFragmentById(android.R.id.content));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void linksOfTheOverlayOpenInTheBrowser() {
        QdsInappWebViewClient client = new QdsInappWebViewClient(activity);
        assertTrue(client.shouldOverrideUrlLoading(new WebView(activity), "https://www.example.com/"));
        assertEquals("https://www.example.com/", shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void participantIDTaskFetchesTheParticipantIds() throws Exception {
        final List<String> received = new ArrayList<>();
        ParticipantIDTask task = new ParticipantIDTask(activity);
        task.setOnResultListener(new ParticipantIDResult() {
            @Override
            public void onResultId(ArrayList<String> participantIDs) {
                received.addAll(participantIDs);
            }
        });

        ArrayList<String> ids = task.execute().get(10, TimeUnit.SECONDS);

        RequestData requestData = new RequestData(activity);
        assertEquals(new ArrayList<>(requestData.clientUUIDs.values()), ids);
        assertEquals(ids, received);
        assertTrue(ids.contains(requestData.clientUUIDs.get(RequestData.INSTALLATION_ID)));
        assertNotNull(requestData.getClientId());
    }

    @Test
    public void participantIDTaskWithoutListenerFetchesNothing() throws Exception {
        assertTrue(new ParticipantIDTask(activity).execute().get(10, TimeUnit.SECONDS).isEmpty());
    }
}
