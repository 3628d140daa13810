/*
 * Holds the colours used for the ad views; init(debug) switches the mutable fields between
 * highlight colours that mark each ad element and production colours. Before init runs, CORE,
 * ADWEBVIEW, CLOSEAREA and CLOSEINDICATOR hold 0, the int default, so they should be read only
 * after init.
 */
package com.galvovik.advantage.util;

import android.graphics.Color;

public class AdvantageColor extends Color {
    public static int CORE;
    public static int ADWEBVIEW;
    public static int CLOSEAREA;
    public static int CLOSEINDICATOR;
    public static int INTERSTITIAL = android.graphics.Color.WHITE;
    public static int DEFAULT_BACKGROUND = android.graphics.Color.WHITE;

    // Debug mode highlights the ad elements
    public static void init(final boolean debug) {
        // Debug values make core, web view and close area opaque red, green and blue, and give the
        // rest alpha 50 of 255 so whatever lies beneath them stays visible.
        if (debug) {
            CORE = Color.argb(255, 255, 0, 0);
            ADWEBVIEW = Color.argb(255, 0, 255, 0);
            CLOSEAREA = Color.argb(255, 0, 0, 255);
            CLOSEINDICATOR = Color.argb(50, 0, 255, 255);
            INTERSTITIAL = Color.argb(50, 255, 255, 0);
            DEFAULT_BACKGROUND = Color.argb(50, 255, 0, 255);
        } else {
            // Production values hide core and close areas and reset INTERSTITIAL and
            // DEFAULT_BACKGROUND to white, so a later init(false) undoes an earlier init(true).
            CORE = android.graphics.Color.TRANSPARENT;
            ADWEBVIEW = android.graphics.Color.WHITE;
            CLOSEAREA = android.graphics.Color.TRANSPARENT;
            CLOSEINDICATOR = android.graphics.Color.TRANSPARENT;
            INTERSTITIAL = android.graphics.Color.WHITE;
            DEFAULT_BACKGROUND = android.graphics.Color.WHITE;
        }
    }

    /**
     * These final constants are not touched by init and look the same in debug and production.
     */
    public static final int DIALOG_BUTTON_CONTAINER = android.graphics.Color.WHITE;

    public static final int POPUP_EXPAND = android.graphics.Color.GRAY;
    public static final int POPUP_RESIZE = android.graphics.Color.TRANSPARENT;
}
