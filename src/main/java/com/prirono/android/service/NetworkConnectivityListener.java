package com.prirono.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import prirono.p.android.dalvik.NetworkStatus;
import prirono.p.android.dalvik.NetworkStatusService;

/**
 * Watches the device's connectivity broadcasts for the StreamService and hands every change of
 * the active network on to the local client's sessions. Broadcasts are received on the given
 * handler's thread; stopListeningMT must be called on the main thread.
 */
public class NetworkConnectivityListener extends NetworkStatusService {
    private final Handler handler;
    private Context context;
    private boolean listening;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                update(ctx);
            }
        }
    };

    public NetworkConnectivityListener(Handler handler) {
        this.handler = handler;
    }

    /** Registers for connectivity changes and reads the current state at once. */
    public synchronized void startListening(StreamService service) {
        if (listening) {
            return;
        }
        context = service;
        listening = true;
        update(service);
        service.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION), null, handler);
    }

    /** Stops listening for connectivity changes. */
    public synchronized void stopListeningMT() {
        if (!listening) {
            return;
        }
        listening = false;
        context.unregisterReceiver(receiver);
        context = null;
    }

    private void update(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null) {
            setNetworkStatus(new NetworkStatus(NetworkInfo.State.DISCONNECTED.name(),
                    NetworkInfo.DetailedState.DISCONNECTED.name(), "NONE", ""));
        } else {
            setNetworkStatus(new NetworkStatus(info.getState().name(), info.getDetailedState().name(),
                    info.getTypeName(), info.getSubtypeName()));
        }
    }
}
