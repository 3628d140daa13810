/*
 * Stand-in for Fabric's Kit (not served): a module that Fabric.with starts once.
 */
package io.fabric.sdk.android;

import android.content.Context;

public abstract class Kit {
    protected abstract void onInitialize(Context context);
}
