/*
 * Stand-in for the Cast Companion Library's VideoCastConsumer (not served): what VideoCastManager tells
 * its consumers about the device, the connection and the remote player.
 */
package com.google.android.libraries.cast.companionlibrary.cast.callbacks;

import android.support.v7.media.MediaRouter;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.common.ConnectionResult;

public interface VideoCastConsumer {
    void onDeviceSelected(CastDevice device, MediaRouter.RouteInfo routeInfo);

    void onApplicationConnected(ApplicationMetadata appMetadata, String sessionId, boolean wasLaunched);

    void onApplicationConnectionFailed(int errorCode);

    void onConnectionFailed(ConnectionResult result);

    void onConnectionSuspended(int cause);

    void onConnectivityRecovered();

    void onDisconnected();

    void onRemoteMediaPlayerStatusUpdated();
}
