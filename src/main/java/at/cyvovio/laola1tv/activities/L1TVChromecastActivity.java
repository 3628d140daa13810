/*
 * Toolbar activity base that adds Chromecast control. Outside Amazon devices, each resume fetches
 * the VideoCastManager, raises its UI counter (lowered again in onPause) and shows the mini
 * controllers only while remote media is playing. Volume keys go to the cast manager first, and
 * premium users get a media-route menu button. Subclasses supply the mini controller view, which
 * is hidden on creation.
 */
package at.cyvovio.laola1tv.activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;

import at.cyvovio.laola1tv.R;
import at.cyvovio.laola1tv.utils.L1TVUserHelper;
import at.elralix.misc.LaolaCheckDeviceUtils;

import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.google.android.libraries.cast.companionlibrary.widgets.MiniController;

public abstract class L1TVChromecastActivity extends L1TVToolbarActivity {

	/**
	 * Stays null on Amazon devices, and every use here checks for null first.
	 */
	private VideoCastManager mCastManager = null;

	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (!LaolaCheckDeviceUtils.usesAmazonDevice()) {
			MiniController miniController = findMiniController();
			if (miniController != null) {
				miniController.setVisibility(View.GONE);
			}
		}
	}

	protected abstract MiniController findMiniController ();

	@Override
	protected void onResume () {
		if (!LaolaCheckDeviceUtils.usesAmazonDevice()) {
			mCastManager = VideoCastManager.getInstance();
		}
		// This increment is matched by the decrement in onPause.
		if (mCastManager != null) {
			mCastManager.incrementUiCounter();
		}
		checkMiniControllerVisibility();
		super.onResume();
	}

	@Override
	protected void onPause () {
		super.onPause();
		if (mCastManager != null) {
			mCastManager.decrementUiCounter();
		}
	}

	@Override
	public boolean dispatchKeyEvent (KeyEvent event) {
		if (mCastManager != null) {
			// let the cast manager adjust the volume first, otherwise process normally
			return mCastManager.onDispatchVolumeKeyEvent(event, mCastManager.getVolumeStep()) || super.dispatchKeyEvent(event);
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	@Override
	public boolean onCreateOptionsMenu (Menu menu) {
		// only premium user should have chromecast enabled and not on amazon devices
		if (L1TVUserHelper.getInstance(this).isUserPremium() && !LaolaCheckDeviceUtils.usesAmazonDevice()) {
			mCastManager.addMediaRouterButton(menu, R.id.mediaRouteMenuItem);
		}
		return super.onCreateOptionsMenu(menu);
	}

	private void checkMiniControllerVisibility () {
		if (mCastManager != null) {
			boolean isPlaying = false;
			// An exception while querying the connection is logged and treated as nothing playing,
			// so the controllers are hidden.
			try {
				if (mCastManager.isConnected()) {
					isPlaying = mCastManager.isRemoteMediaPlaying();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (isPlaying) {
				showMiniControllers();
			} else {
				hideMiniControllers();
			}
		}
	}
	
	private void showMiniControllers () {
		if (mCastManager != null) {
			mCastManager.updateMiniControllersVisibility(true);
		}
	}

	private void hideMiniControllers () {
		if (mCastManager != null) {
			mCastManager.updateMiniControllersVisibility(false);
		}
	}
}
