package com.prirono.android.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Looper;

import at.cyvovio.laola1tv.StartApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import prirono.osa2.Problem;
import prirono.osa2.StreamPusher;
import prirono.osa2.android.PrironoSystem;
import prirono.osa2.android.StreamPlayer;
import prirono.osa2.android.listeners.MediaPlayerListener;
import prirono.osa2.android.listeners.StreamPlayerListener;
import prirono.osa2.listeners.PrironoSystemListener;
import standin.ClubApi;
import standin.StandInBackend;
import standin.osa.StandInOsa;

/**
 * The Prirono SDK run against the stand-in local client (standin.osa.StandInOsa), reached through
 * files/prirono/setup.xml config@ExternalOSA, and joined as L1TVApplication joins it.
 */
@RunWith(RobolectricTestRunner.class)
public class PrironoSystemJobsTest {
    private static final long TIMEOUT = 15000;

    private Context context;
    private StandInOsa osa;
    private PrironoSystem system;
    /** What the application keeps from onConnect. */
    private volatile String prironoAuthId;
    private final List<String> problems = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> portsBound = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication().getApplicationContext();
        // OctoStatic hashes the APK signature into the app id
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
        info.signatures = new Signature[] {new Signature("standin-signature".getBytes(StandardCharsets.UTF_8))};
        shadowOf(pm).installPackage(info);
        StandInBackend.start();
        osa = new StandInOsa().start();
        // a system left by an earlier test (e.g. an app test) would be reused by OctoStatic.create
        PrironoSystems.terminate();
    }

    @After
    public void tearDown() throws Exception {
        PrironoSystems.terminate();
        osa.stop();
        OctoStatic.enableLog(false, null);
    }

    /** As L1TVApplication.initPrironoSystem does it. */
    private PrironoSystem openSystem() {
        PrironoSystem o = OctoStatic.create(context, problem -> problems.add(problem.getMessage()),
                (ip, port) -> portsBound.add(ip + ":" + port));
        o.setPrironoSystemListener(new PrironoSystemListener() {
            @Override
            public void onConnect(String authId) {
                prironoAuthId = authId;
            }
        });
        o.addPlayerNameAndVersion("androidmediaplayer", "androidmediaplayer", String.valueOf(Build.VERSION.SDK_INT));
        o.open();
        system = o;
        return o;
    }

    private PrironoSystem connect() throws IOException, InterruptedException {
        osa.writeSetup(context.getFilesDir());
        PrironoSystem o = openSystem();
        await(() -> prironoAuthId != null);
        return o;
    }

    @Test
    public void openConnectsToTheClientAndHandsTheAuthIdToTheListener() throws Exception {
        File setup = osa.writeSetup(context.getFilesDir());
        assertTrue(setup.getPath().endsWith("prirono" + File.separator + "setup.xml"));

        PrironoSystem o = openSystem();
        await(() -> prironoAuthId != null);

        assertEquals(osa.getAuthId(), prironoAuthId);
        assertEquals(1, osa.handshakes());
        assertEquals("127.0.0.1:" + osa.getPort(), portsBound.get(0));
        assertTrue(problems.isEmpty());
        // one system per process
        assertTrue(o == OctoStatic.create(context, null, null));
    }

    @Test
    public void streamPlayerGetsALocalUrlThatServesTheStreamOnlyWithTheAuthorizationMadeForTheClient() throws Exception {
        PrironoSystem o = connect();
        final List<String> urls = Collections.synchronizedList(new ArrayList<String>());
        final List<String> heldUrls = Collections.synchronizedList(new ArrayList<String>());
        final long[] duration = {-2};

        // an authorization made for another client's authId: the client holds the player
        StreamPlayer held = o.createStreamPlayer("1001");
        held.setAuthorization("info-1001", ClubApi.prironoAuth("another-client", "info-1001"));
        held.setListener(new Listener() {
            @Override
            public void gotUrl(String url, long position, MediaPlayerListener listener) {
                heldUrls.add(url);
            }
        });
        held.requestPlay();
        await(() -> !osa.received("play").isEmpty());

        String hash = ClubApi.prironoAuth(osa.getAuthId(), "info-1001");
        StreamPlayer player = o.createStreamPlayer("1001");
        player.setAuthorization("info-1001", hash);
        player.setListener(new Listener() {
            @Override
            public void gotUrl(String url, long position, MediaPlayerListener listener) {
                urls.add(url);
            }

            @Override
            public void gotNewOnDemandStreamDuration(long d) {
                duration[0] = d;
            }
        });
        player.setProblemListener(problem -> problems.add(problem.getMessage()));
        player.requestPlay();
        await(() -> !urls.isEmpty());

        String url = urls.get(0);
        assertTrue(url, url.startsWith("http://127.0.0.1:"));
        assertTrue(fetch(url).startsWith("#EXTM3U"));
        assertEquals(25000, duration[0]);
        assertTrue(heldUrls.isEmpty());
        // the client saw the player's authorization and the player type the system registered
        List<StandInOsa.Received> options = osa.received("setoptions");
        assertEquals(hash, options.get(options.size() - 1).attributes.get("authhash"));
        assertEquals("info-1001", options.get(options.size() - 1).attributes.get("authinfo"));
        assertTrue(osa.received("playertype").get(0).xml.contains("androidmediaplayer"));
        assertTrue(problems.isEmpty());
    }

    @Test
    public void aStreamTheClientDoesNotKnowEndsWithAProblemAndNoUrl() throws Exception {
        PrironoSystem o = connect();
        final List<String> urls = Collections.synchronizedList(new ArrayList<String>());
        final List<Problem> playerProblems = Collections.synchronizedList(new ArrayList<Problem>());

        StreamPlayer player = o.createStreamPlayer("no-such-stream");
        player.setAuthorization("info", "hash");
        player.setListener(new Listener() {
            @Override
            public void gotUrl(String url, long d, MediaPlayerListener listener) {
                urls.add(url);
            }
        });
        player.setProblemListener(playerProblems::add);
        player.requestPlay();
        await(() -> !playerProblems.isEmpty());

        assertTrue(playerProblems.get(0).hasProblemId("notfound"));
        assertTrue(urls.isEmpty());
    }

    @Test
    public void streamPusherOpensAPushSession() throws Exception {
        PrironoSystem o = connect();

        StreamPusher pusher = o.createStreamPusher("prirono://mypush", "prirono://mypush-backup", "");
        pusher.initialize();
        await(() -> !osa.received("open").isEmpty());
        // until the client has answered the open, the pusher reports "Starting up"; then it asks the client
        final List<String> status = Collections.synchronizedList(new ArrayList<String>());
        final int[] asked = {0};
        await(() -> {
            if (status.size() < asked[0]) {
                return false;
            }
            if (!status.isEmpty() && status.get(status.size() - 1).contains("Pushing:")) {
                return true;
            }
            asked[0]++;
            pusher.requestStatus((level, text) -> status.add(level + ": " + text));
            return false;
        });

        StandInOsa.Received open = osa.received("open").get(0);
        assertEquals("push", open.sessionType);
        assertEquals("prirono://mypush", open.attributes.get("unexpandedoctolink"));
        // no stream data has come in yet
        assertEquals("starting: Pushing: Src:Waiting Push:Ok Backend:Ok; ", status.get(status.size() - 1));
        assertEquals(1, osa.received("probestatus").size());
    }

    @Test
    public void terminateClosesTheSystemAndEnableLogDecidesWhatIsLogged() throws Exception {
        OctoStatic.enableLog(true, null);
        PrironoSystem first = connect();
        assertEquals(1, creationLogs());
        final boolean[] done = {false};

        OctoStatic.terminate(() -> done[0] = true);
        await(() -> done[0]);
        system = null;

        OctoStatic.enableLog(false, null);
        prironoAuthId = null;
        PrironoSystem second = connect();
        assertFalse(first == second);
        assertEquals(2, osa.handshakes());
        assertEquals(1, creationLogs());
    }

    private static int creationLogs() {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("OctoService")) {
            if ("Creating new Prirono System".equals(item.msg)) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void aLostConnectionIsMadeAgain() throws Exception {
        connect();
        prironoAuthId = null;
        osa.dropConnections();
        // a second after the socket broke down the SDK connects to the same address again
        await(() -> prironoAuthId != null);
        assertEquals(2, osa.handshakes());
    }

    @Test
    public void aRefusedConnectionIsTriedAgainAndRelaunchedBeforeItReachesTheProblemListener() throws Exception {
        int closedPort = StartApp.closedPort();
        StandInOsa.writeSetup(context.getFilesDir(), "127.0.0.1:" + closedPort);
        // the SDK logs each connect attempt on the console
        OctoStatic.enableLog(true, null);
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        PrintStream console = System.out;
        System.setOut(new PrintStream(log, true, "UTF-8"));
        long start = System.currentTimeMillis();
        try {
            openSystem();
            // each launch connects, then reconnects three times; three relaunches before the connect IO error
            await(() -> !problems.isEmpty(), 30000);
        } finally {
            System.setOut(console);
        }
        // the retries and relaunches are one second apart
        assertTrue(System.currentTimeMillis() - start >= 15000);

        String attempt = "Tries to connect to 127.0.0.1:" + closedPort;
        String text = log.toString("UTF-8");
        assertEquals(16, (text.length() - text.replace(attempt, "").length()) / attempt.length());
        assertEquals(4, portsBound.size());
        assertEquals(Collections.singletonList("This stream is currently unavailable (2400)"), problems);
        assertNull(prironoAuthId);
        assertEquals(0, osa.handshakes());
    }

    // ---- helpers ----

    /** A StreamPlayerListener that only needs gotUrl. */
    private abstract static class Listener implements StreamPlayerListener {
        @Override
        public void gotNewOnDemandStreamDuration(long duration) {
        }

        @Override
        public void resolvedNativeSeek(boolean live, String playerType) {
        }

        @Override
        public void resolvedOsaSeek(boolean live, long span, String playerType) {
        }

        @Override
        public void resolvedNoSeek(boolean live, String playerType) {
        }
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        await(condition, TIMEOUT);
    }

    /** The SDK works on its own threads; anything it posts to the main looper runs here as well. */
    private static void await(BooleanSupplier condition, long timeout) throws InterruptedException {
        long end = System.currentTimeMillis() + timeout;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static String fetch(String url) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            while ((n = in.read(b)) > 0) {
                out.write(b, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            c.disconnect();
        }
    }
}
