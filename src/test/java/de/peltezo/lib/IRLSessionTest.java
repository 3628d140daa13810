package de.peltezo.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import de.peltezo.lib.model.MeasurePoint;
import de.peltezo.lib.model.tasks.LocalSavedRequestTask;
import de.peltezo.lib.services.PeltezoServiceImpl;
import de.peltezo.lib.utils.DataStorage;
import de.peltezo.lib.utils.DataValidator;
import de.peltezo.lib.utils.IRLogger;
import de.peltezo.lib.utils.RequestData;
import de.peltezo.lib.utils.URLBuilder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.Callable;

import standin.MeasureServer;
import standin.StandInBackend;

/**
 * The measurement session against the stand-in sampling service (app "l1tv-android" runs a
 * sample there, any other app does not).
 */
@RunWith(RobolectricTestRunner.class)
public class IRLSessionTest {

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        StandInBackend.start();
        MeasureServer.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        IRLSession.terminateSession();
        IRLogger.mode = DebugMode.OFF;
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
        assertTrue("condition not reached in time", condition.call());
    }

    private DialogFragment invitation() {
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag("_ir_dialog_");
    }

    private DialogFragment awaitInvitation() throws Exception {
        await(() -> invitation() != null && invitation().getDialog() != null);
        return invitation();
    }

    private static boolean hasMeasurePoint(String type) {
        for (String point : MeasureServer.measurePoints()) {
            if (point.startsWith(type + " ")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void initIRLSessionStoresTheAppIdentifierAndLoggingMode() {
        IRLSession.initIRLSession(activity, "l1tv-android", true);

        assertEquals("l1tv-android", DataStorage.getStringValue(activity, "appIdentifier"));
        assertEquals(DebugMode.ON, IRLogger.mode);
        IRLSession.initIRLSession(activity, "l1tv-android");
        assertEquals(DebugMode.OFF, IRLogger.mode);
    }

    @Test(expected = IllegalArgumentException.class)
    public void initIRLSessionNeedsAnActivity() {
        IRLSession.initIRLSession(null, "l1tv-android");
    }

    @Test(expected = IllegalArgumentException.class)
    public void initIRLSessionNeedsAnIdentifier() {
        IRLSession.initIRLSession(activity, null);
    }

    @Test
    public void startSessionWithoutInitDoesNothing() {
        assertFalse(IRLSession.startSession());
        assertTrue(MeasureServer.invitationChecks().isEmpty());
    }

    @Test
    public void startSessionChecksTheInvitationAndShowsTheDialog() throws Exception {
        IRLSession.initIRLSession(activity, "l1tv-android");

        assertTrue(IRLSession.startSession());
        DialogFragment dialog = awaitInvitation();

        assertEquals("l1tv-android", MeasureServer.invitationChecks().get(0).get("app"));
        assertEquals(new RequestData(activity).getClientId(), MeasureServer.invitationChecks().get(0).get("client"));
        View view = dialog.getDialog().findViewById(R.id.invitationTitle);
        assertEquals("Help us improve the app", ((TextView) view).getText().toString());
        assertEquals("Take part", ((TextView) dialog.getDialog().findViewById(R.id.participateButton)).getText().toString());
        await(() -> hasMeasurePoint("SHOW"));
        // the service locked further checks for the time it gave
        assertTrue(DataValidator.isUserCurrentlyLocked(activity));
    }

    @Test
    public void participatingOpensTheSurveyAndIsReported() throws Exception {
        IRLSession.initIRLSession(activity, "l1tv-android");
        IRLSession.startSession();
        DialogFragment dialog = awaitInvitation();

        dialog.getDialog().findViewById(R.id.participateButton).performClick();
        await(() -> hasMeasurePoint("PARTICIPATE"));

        Intent survey = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, survey.getAction());
        assertTrue(survey.getDataString(), survey.getDataString().contains("/peltezo/v1/survey?sample=laola-2026&client="
                + new RequestData(activity).getClientId()));
        assertNull(invitation());
        // a locked user is not checked again
        assertFalse(IRLSession.startSession());
    }

    @Test
    public void optingOutIsReportedAndKeptLocally() throws Exception {
        IRLSession.initIRLSession(activity, "l1tv-android");
        IRLSession.startSession();
        DialogFragment dialog = awaitInvitation();

        dialog.getDialog().findViewById(R.id.neverParticipateButton).performClick();
        await(() -> hasMeasurePoint("OPT_OUT"));

        assertTrue(DataStorage.getBooleanValue(activity, DataValidator.OPTED_OUT));
        assertTrue(DataValidator.isUserCurrentlyLocked(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void anAppWithoutSampleGetsNoDialog() throws Exception {
        IRLSession.initIRLSession(activity, "some-other-app");

        assertTrue(IRLSession.startSession());
        await(() -> !MeasureServer.invitationChecks().isEmpty()
                && DataStorage.getLongValue(activity, DataValidator.LOCKED_UNTIL) > 0);
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();

        assertNull(invitation());
        assertFalse(DataStorage.getBooleanValue(activity, "is_blocked"));
        assertTrue(MeasureServer.measurePoints().isEmpty());
    }

    @Test
    public void terminateSessionClearsTheSession() {
        IRLSession.initIRLSession(activity, "l1tv-android");

        assertTrue(IRLSession.terminateSession());

        assertNull(DataStorage.getStringValue(activity, "appIdentifier"));
        assertFalse(IRLSession.startSession());
        assertNull(URLBuilder.buildMemberInviationUrl(activity, new RequestData(activity)));
    }

    @Test
    public void measurePointsThatFailAreSentAtTheNextSessionStart() throws Exception {
        IRLSession.initIRLSession(activity, "some-other-app");
        String backend = System.getProperty("standin.url");
        System.setProperty("standin.url", "http://127.0.0.1:1");
        try {
            new PeltezoServiceImpl(activity).sendMeasurePoint(MeasurePoint.createByType(MeasurePointType.DOES_NOT_PARTICIPATE, activity));
            await(() -> DataStorage.getStringValue(activity, "saved_requests") != null);
        } finally {
            System.setProperty("standin.url", backend);
        }
        assertTrue(MeasureServer.measurePoints().isEmpty());

        int sent = new LocalSavedRequestTask().execute(activity).get();

        assertEquals(1, sent);
        List<String> points = MeasureServer.measurePoints();
        assertEquals(1, points.size());
        assertTrue(points.get(0).startsWith("DOES_NOT_PARTICIPATE some-other-app "));
        assertNull(DataStorage.getStringValue(activity, "saved_requests"));
    }
}
