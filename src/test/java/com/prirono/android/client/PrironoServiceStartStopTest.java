package com.prirono.android.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.prirono.android.service.IErrorCallback;
import com.prirono.android.service.IPrironoService;
import com.prirono.android.service.ISetPortCallback;
import com.prirono.android.service.StreamService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import prirono.osa2.Problem;
import prirono.p.android.OctoLogMessageReceiver;

/** The launcher binds StreamService, connects to the port it reports and hears of the client's end. */
@RunWith(RobolectricTestRunner.class)
public class PrironoServiceStartStopTest {
    private Application app;
    private final List<Problem> problems = new ArrayList<Problem>();
    private final List<String> portsBound = new ArrayList<String>();
    private final List<String> connects = new ArrayList<String>();
    private ISetPortCallback setPort;
    private IErrorCallback onError;
    private PrironoServiceStartStop launcher;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        launcher = new PrironoServiceStartStop(app, problems::add, (ip, port) -> portsBound.add(ip + ":" + port), false,
                new OctoLogMessageReceiver() {
                    @Override
                    public void log(String domain, String msg) {
                    }
                });
    }

    private void serviceAnswers() {
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, StreamService.class),
                new IPrironoService.Stub() {
                    @Override
                    public void startPrironoClient(ISetPortCallback p, IErrorCallback e) {
                        setPort = p;
                        onError = e;
                    }
                });
    }

    @Test
    public void theReportedPortIsConnectedAndAShutdownBecomesAProblem() throws Exception {
        serviceAnswers();
        launcher.launchPrironoClient((host, port) -> connects.add(host + ":" + port));
        shadowOf(Looper.getMainLooper()).idle();

        setPort.setPort(7137);
        assertEquals("[127.0.0.1:7137]", connects.toString());
        assertEquals("[127.0.0.1:7137]", portsBound.toString());

        onError.didShutdown();
        assertEquals(1, problems.size());
        assertTrue(problems.get(0).hasProblemId("shutdown"));
    }

    @Test
    public void aSecondLaunchAsksTheBoundServiceAgainAndCloseUnbinds() throws Exception {
        serviceAnswers();
        launcher.launchPrironoClient((host, port) -> connects.add("first"));
        shadowOf(Looper.getMainLooper()).idle();
        setPort = null;

        launcher.launchPrironoClient((host, port) -> connects.add("second"));
        setPort.setPort(7138);
        assertEquals("[second]", connects.toString());
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());

        launcher.arClosePrironoService().run();
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }

    @Test
    public void aServiceThatCannotBeBoundIsReported() {
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, StreamService.class));
        launcher.launchPrironoClient((host, port) -> connects.add(host + ":" + port));

        assertEquals(1, problems.size());
        assertTrue(problems.get(0).hasProblemId("bind"));
        assertTrue(connects.isEmpty());
    }
}
