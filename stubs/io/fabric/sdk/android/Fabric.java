/*
 * Stand-in for Fabric (not served): with(context, kits) starts each kit once per process.
 */
package io.fabric.sdk.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Fabric {
    private static final List<Class<?>> started = new ArrayList<>();

    public static synchronized void with(Context context, Kit... kits) {
        for (Kit kit : kits) {
            if (!started.contains(kit.getClass())) {
                started.add(kit.getClass());
                kit.onInitialize(context.getApplicationContext() != null ? context.getApplicationContext() : context);
            }
        }
    }
}
