package com.prirono.android.client;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The tests' one Prirono system per process: ends the system that a test, or an earlier one, left open. */
public final class PrironoSystems {
    private PrironoSystems() {
    }

    /** Terminates the open system, if any, waiting at most 10 s for its callback; the next create is a fresh system. */
    public static void terminate() {
        if (ReflectionHelpers.getStaticField(OctoStatic.class, "os") == null) {
            return;
        }
        CountDownLatch done = new CountDownLatch(1);
        OctoStatic.terminate(done::countDown);
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!done.await(20, TimeUnit.MILLISECONDS) && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        ReflectionHelpers.setStaticField(OctoStatic.class, "os", null);
    }
}
