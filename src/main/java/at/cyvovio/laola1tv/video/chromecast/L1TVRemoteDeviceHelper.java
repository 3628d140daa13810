/*
 * Bridges cast companion-library callbacks to the app's L1VideoRemoteConnectionListener. Each
 * override calls the parent first and then the matching listener method. Status updates refresh a
 * cached playback position, which is handed over on disconnect. They also turn changes in the
 * remote player state into idle, playing, paused or buffering callbacks, followed by a general
 * status-changed callback.
 */
package at.cyvovio.laola1tv.video.chromecast;

import android.support.v7.media.MediaRouter;
import android.util.Log;

import at.cyvovio.l1videolibrary.L1VideoRemoteConnectionListener;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumerImpl;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.NoConnectionException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.TransientNetworkDisconnectionException;

public class L1TVRemoteDeviceHelper extends VideoCastConsumerImpl {
	/**
	 * Last player state seen; it starts at 0, so the first update with a different state fires its
	 * callback.
	 */
	private int currentPlayerState;
	private long lastKnownPosition;

	private L1VideoRemoteConnectionListener connectionListener;

	public L1TVRemoteDeviceHelper(final L1VideoRemoteConnectionListener connectionListener) {
		super();
		this.connectionListener = connectionListener;
		this.lastKnownPosition = 0;
	}

	@Override
	public void onRemoteMediaPlayerStatusUpdated(){
		super.onRemoteMediaPlayerStatusUpdated();
		try {
			// If the position cannot be read, the previous value is kept, so lastKnownPosition is
			// always the latest successful reading.
			L1TVRemoteDeviceHelper.this.lastKnownPosition = VideoCastManager.getInstance().getCurrentMediaPosition();
		} catch (TransientNetworkDisconnectionException|
				 NoConnectionException e){
			Log.d(getClass().getName(), "Kommunikation mit Remote Device fehlgeschlagen!");
		}
		int remoteState = VideoCastManager.getInstance()
										  .getRemoteMediaPlayer()
										  .getMediaStatus()
										  .getPlayerState();
		// Callbacks fire only on a change: for example, PLAYING followed by PLAYING gives no
		// second onRemotePlayerPlaying. A state outside the four cases is still stored, without a
		// callback.
		if (currentPlayerState != remoteState){
			switch (remoteState){
				case MediaStatus.PLAYER_STATE_IDLE:
					connectionListener.onRemotePlayerIdle();
					break;
				case MediaStatus.PLAYER_STATE_PLAYING:
					connectionListener.onRemotePlayerPlaying();
					break;
				case MediaStatus.PLAYER_STATE_PAUSED:
					connectionListener.onRemotePlayerPaused();
					break;
				case MediaStatus.PLAYER_STATE_BUFFERING:
					connectionListener.onRemotePlayerBuffering();
					break;
			}
			currentPlayerState = remoteState;
		}

		// Called on every status update, whether or not the player state changed.
		connectionListener.onRemoteStatusChanged();
	}

	@Override
	public void onApplicationConnected(final ApplicationMetadata appMetadata, final String sessionId, final boolean wasLaunched) {
		super.onApplicationConnected(appMetadata, sessionId, wasLaunched);
		connectionListener.onConnected();
	}

	@Override
	public void onApplicationConnectionFailed(int errorCode) {
		super.onApplicationConnectionFailed(errorCode);
		connectionListener.onConnectionError();
	}

	@Override
	public void onConnectionFailed(final ConnectionResult result) {
		super.onConnectionFailed(result);
		connectionListener.onConnectionError();
	}

	@Override
	public void onDisconnected() {
		Log.d(getClass().getName(), "connection to remote device disconnected");
		super.onDisconnected();
		// The listener receives the position cached by the last status update, or 0 if no reading
		// has succeeded yet.
		connectionListener.onDisconnected(this.lastKnownPosition);
	}

	@Override
	public void onConnectionSuspended(int cause) {
		Log.d(getClass().getName(), "connection to remote device suspended");
		super.onConnectionSuspended(cause);
		connectionListener.onConnectionSuspended();
	}

	@Override
	public void onConnectivityRecovered() {
		Log.d(getClass().getName(), "connection to remote device recovered");
		super.onConnectivityRecovered();
		connectionListener.onConnectionRecovered();
	}

	@Override
	public void onDeviceSelected(final CastDevice device, final MediaRouter.RouteInfo routeInfo) {
		super.onDeviceSelected(device, routeInfo);
		connectionListener.onDeviceSelected();
	}
}
