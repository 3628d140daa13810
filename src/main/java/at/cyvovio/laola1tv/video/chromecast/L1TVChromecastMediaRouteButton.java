/*
 * A media route button that tints its remote indicator white. The three constructors only pass
 * through to the platform button, so the tint is the only behaviour it adds.
 */
package at.cyvovio.laola1tv.video.chromecast;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v7.app.MediaRouteButton;
import android.util.AttributeSet;

/**
 * Custom MediaRouteButton class.
 */
public class L1TVChromecastMediaRouteButton extends MediaRouteButton {
    public L1TVChromecastMediaRouteButton(final Context context) {
        super(context);
    }

    public L1TVChromecastMediaRouteButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public L1TVChromecastMediaRouteButton(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setRemoteIndicatorDrawable(final Drawable d) {
        // A null drawable skips the tint but is still handed to the parent; SRC_ATOP keeps the
        // icon's shape and replaces its colours with white.
        if (d != null) {
            d.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        }
        super.setRemoteIndicatorDrawable(d);
    }
}
