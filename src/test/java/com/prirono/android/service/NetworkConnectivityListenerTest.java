package com.prirono.android.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

/** Connectivity broadcasts become network statuses for the local client's sessions. */
@RunWith(RobolectricTestRunner.class)
public class NetworkConnectivityListenerTest {

    @Test
    public void eachConnectivityChangeReachesTheListenersUntilStopped() {
        StreamService service = Robolectric.buildService(StreamService.class).get();
        ConnectivityManager cm = (ConnectivityManager) service.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        NetworkConnectivityListener nwl = new NetworkConnectivityListener(new Handler(Looper.getMainLooper()));
        final List<String> heard = new ArrayList<String>();
        nwl.addListener(s -> heard.add(s.state + "/" + s.detailedstate));

        nwl.startListening(service);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        service.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        nwl.stopListeningMT();
        service.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[DISCONNECTED/DISCONNECTED, CONNECTED/CONNECTED]", heard.toString());
        assertEquals("CONNECTED", nwl.getNetworkStatus().state);
    }
}
