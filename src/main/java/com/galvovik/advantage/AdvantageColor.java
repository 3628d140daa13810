/*
 * Holds the background colours for the ad views as mutable statics. init switches them between
 * vivid debug colours, which make each layer visible, and production colours. Before init the
 * defaults are 0 (Color.TRANSPARENT) and -1 (Color.WHITE). POPUP_EXPAND is -7829368 (Color.GRAY).
 */
package com.galvovik.advantage;

import android.graphics.Color;

class AdvantageColor extends Color {

    static int CORE = 0;
    static int ADWEBVIEW = 0;
    static int CLOSEAREA = 0;
    static int CLOSEINDICATOR = 0;
    static int INTERSTITIAL = -1;
    static int DEFAULT_BACKGROUND = -1;
    static int DIALOG_BUTTON_CONTAINER = -1;
    static int POPUP_EXPAND = -7829368;
    static int POPUP_RESIZE = TRANSPARENT;

    /**
     * The POPUP_* and DIALOG_BUTTON_CONTAINER colours keep their defaults in both branches.
     */
    static void init(boolean isDebugEnabled) {

        if (isDebugEnabled) {
            CORE = Color.argb(255, 255, 0, 0);
            ADWEBVIEW = Color.argb(255, 0, 255, 0);
            CLOSEAREA = Color.argb(255, 0, 0, 255);
            CLOSEINDICATOR = Color.argb(50, 0, 255, 255);
            INTERSTITIAL = Color.argb(50, 255, 255, 0);
            DEFAULT_BACKGROUND = Color.argb(50, 255, 0, 255);
        } else {
            CORE = TRANSPARENT;
            ADWEBVIEW = WHITE;
            CLOSEAREA = TRANSPARENT;
            CLOSEINDICATOR = TRANSPARENT;
            INTERSTITIAL = WHITE;
            DEFAULT_BACKGROUND = WHITE;
        }
    }

}
