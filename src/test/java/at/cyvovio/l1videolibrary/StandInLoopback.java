package at.cyvovio.l1videolibrary;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.security.Security;
import java.util.concurrent.Callable;

import standin.StandInBackend;

/**
 * Test plumbing: starts the stand-in backend, whose TLS listener the library reaches through its own pinning, and
 * registers BouncyCastle for the BKS key store type, as Android provides it.
 */
public final class StandInLoopback {

    private StandInLoopback() {
    }

    public static synchronized String start() throws IOException {
        if (Security.getProvider("BC") == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
        return StandInBackend.start();
    }

    /** Runs the main looper until the condition holds (background threads post to it). */
    public static void idleUntil(Callable<Boolean> condition, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
    }
}
