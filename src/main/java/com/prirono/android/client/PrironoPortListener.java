package com.prirono.android.client;

/**
 * Told where the local Prirono client can be reached once it has bound its port.
 */
public interface PrironoPortListener {

    void onPortBound(String ip, int port);
}
