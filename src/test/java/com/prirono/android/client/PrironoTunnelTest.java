package com.prirono.android.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import prirono.osa2.android.PrironoSystem;
import standin.StandInBackend;

/** PrironoSystem.openHTTPTunnel forwards local ports from 9000 on to the mirrors; it needs no OSA connection. */
@RunWith(RobolectricTestRunner.class)
public class PrironoTunnelTest {
    private PrironoSystem system;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
        info.signatures = new Signature[] {new Signature("standin-signature".getBytes(StandardCharsets.UTF_8))};
        shadowOf(pm).installPackage(info);
        // a system left by an earlier test is closed first: one system per process
        PrironoSystems.terminate();
        system = OctoStatic.create(context, problem -> { }, null);
    }

    @After
    public void tearDown() throws Exception {
        PrironoSystems.terminate();
    }

    @Test
    public void eachMirrorGetsALocalPortThatForwardsHttpAndIsCounted() throws Exception {
        String mirror = StandInBackend.start().substring("http://".length());

        assertEquals("127.0.0.1:9000,127.0.0.1:9001", system.openHTTPTunnel(mirror + "," + mirror));

        // the mirror's playlist names it as host; the tunnel gives the local address instead
        String playlist = new String(fetch("127.0.0.1:9001", "/hls-mirror/live.m3u8"), StandardCharsets.UTF_8);
        assertTrue(playlist, playlist.contains("\nhttp://127.0.0.1:9000/hls-mirror/live-0.ts\n"));
        assertFalse(playlist, playlist.contains(mirror));
        assertEquals(0, system.getHTTPTunnelSegmentBytes());

        // a binary MPEG-TS segment, byte for byte
        byte[] segment = fetch("127.0.0.1:9000", "/hls-mirror/live-0.ts");
        assertArrayEquals(StandInBackend.dataBytes("mirror-live-0.ts"), segment);
        // the segment body counts for both, the requests for the total only
        assertEquals(segment.length, system.getHTTPTunnelSegmentBytes());
        assertTrue(system.getHTTPTunnelTotalBytes() > segment.length);
        system.resetHTTPTunnelCounters();
        assertEquals(0, system.getHTTPTunnelTotalBytes());
        assertEquals(0, system.getHTTPTunnelSegmentBytes());
    }

    @Test
    public void aSlowReaderGetsALongSegmentWhole() throws Exception {
        String mirror = StandInBackend.start().substring("http://".length());
        system.openHTTPTunnel(mirror);
        // 8 MB read at 8 KB per millisecond: the tunnel's writes to the client fill the socket and must wait
        String path = "/hls-mirror/live-0.ts?repeat=1100";
        assertArrayEquals(fetch(mirror, path), fetch("127.0.0.1:9000", path, true));
    }

    /**
     * GETs the path on a connection of its own that the client closes first (the tunnel listens without
     * SO_REUSEADDR: a close from its side would keep the port from being listened on again for a while).
     * The local ports open in the background after openHTTPTunnel returns, so a refused connect is tried again.
     */
    private static byte[] fetch(String hostPort, String path) throws IOException, InterruptedException {
        return fetch(hostPort, path, false);
    }

    /** A slow fetch reads at most 8 KB at a time, 1 ms after the last. */
    private static byte[] fetch(String hostPort, String path, boolean slow) throws IOException, InterruptedException {
        String[] hp = hostPort.split(":");
        for (long end = System.currentTimeMillis() + 5000; ; Thread.sleep(50)) {
            try (Socket socket = new Socket(hp[0], Integer.parseInt(hp[1]))) {
                socket.setSoTimeout(5000);
                socket.getOutputStream().write(("GET " + path + " HTTP/1.1\r\nHost: " + hostPort + "\r\n\r\n")
                        .getBytes(StandardCharsets.ISO_8859_1));
                InputStream in = new BufferedInputStream(!slow ? socket.getInputStream()
                        : new FilterInputStream(socket.getInputStream()) {
                            @Override
                            public int read(byte[] b, int off, int len) throws IOException {
                                try {
                                    Thread.sleep(1);
                                } catch (InterruptedException e) {
                                    throw new InterruptedIOException();
                                }
                                return super.read(b, off, Math.min(len, 8192));
                            }
                        });
                assertTrue(line(in).startsWith("HTTP/1.1 200 "));
                int length = -1;
                for (String header; !(header = line(in).toLowerCase(Locale.ROOT)).isEmpty(); ) {
                    if (header.startsWith("content-length:")) {
                        length = Integer.parseInt(header.substring(15).trim());
                    }
                }
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                if (length >= 0) {
                    body.write(in.readNBytes(length));
                } else {
                    // chunked: size line, data, line end; the last, empty chunk is followed by an empty line
                    for (int n; (n = Integer.parseInt(line(in), 16)) > 0; line(in)) {
                        body.write(in.readNBytes(n));
                    }
                    line(in);
                }
                return body.toByteArray();
            } catch (ConnectException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
            }
        }
    }

    private static String line(InputStream in) throws IOException {
        StringBuilder b = new StringBuilder();
        for (int c; (c = in.read()) != '\n'; ) {
            if (c < 0) {
                throw new EOFException(b.toString());
            }
            if (c != '\r') {
                b.append((char) c);
            }
        }
        return b.toString();
    }
}
