package com.prirono.android.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

/**
 * StreamService start, bind and its timed stops (20 s after start while unbound, 10 s after unbind), on
 * Robolectric's clock. The native client cannot be installed here (no assets/prirono/<abi>/), so the service
 * runs without one and tells error callbacks so at once.
 */
@RunWith(RobolectricTestRunner.class)
public class PrironoServiceJobsTest {

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void anUnboundServiceStopsItself20SecondsAfterStart() {
        ServiceController<StreamService> controller = Robolectric.buildService(StreamService.class).create().startCommand(0, 1);
        StreamService service = controller.get();

        idle(19999);
        assertFalse(shadowOf(service).isStoppedBySelf());
        idle(1);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void bindingKeepsTheServiceAndUnbindingStopsIt10SecondsLater() {
        ServiceController<StreamService> controller = Robolectric.buildService(StreamService.class, new Intent()).create().bind();
        StreamService service = controller.get();

        idle(60000);
        assertFalse(shadowOf(service).isStoppedBySelf());

        controller.unbind();
        idle(9999);
        assertFalse(shadowOf(service).isStoppedBySelf());
        idle(1);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void rebindingCancelsThePendingStop() {
        ServiceController<StreamService> controller = Robolectric.buildService(StreamService.class, new Intent()).create().bind();
        StreamService service = controller.get();
        controller.unbind();
        idle(5000);

        controller.rebind();
        idle(60000);
        assertFalse(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void withoutAnInstalledClientTheErrorCallbackHearsOfTheShutdown() throws Exception {
        ServiceController<StreamService> controller = Robolectric.buildService(StreamService.class, new Intent()).create();
        IBinder binder = controller.get().onBind(new Intent());
        final boolean[] shutdown = {false};
        final int[] port = {-1};

        IPrironoService.Stub.asInterface(binder).startPrironoClient(new ISetPortCallback.Stub() {
            @Override
            public void setPort(int value) {
                port[0] = value;
            }
        }, new IErrorCallback.Stub() {
            @Override
            public void didShutdown() {
                shutdown[0] = true;
            }
        });
        idle(0);

        assertTrue(shutdown[0]);
        assertTrue(port[0] == -1);
    }
}
