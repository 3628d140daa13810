/*
 * Supplies the media route menu action with the app's own button: each route button this provider
 * creates is an L1TVChromecastMediaRouteButton built on the provider's context.
 */
package at.cyvovio.laola1tv.video.chromecast;

import android.content.Context;
import android.support.v7.app.MediaRouteActionProvider;
import android.support.v7.app.MediaRouteButton;

/**
 * Custom MediaRouteActionProvider class.
 */
public class L1TVChromecastMediaRouteActionProvider extends MediaRouteActionProvider {
	public L1TVChromecastMediaRouteActionProvider(final Context context) {
		super(context);

	}

	@Override
	public MediaRouteButton onCreateMediaRouteButton(){
		return new L1TVChromecastMediaRouteButton(this.getContext());
	}
}
