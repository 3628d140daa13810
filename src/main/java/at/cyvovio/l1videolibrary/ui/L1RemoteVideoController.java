/*
 * Plays a video on a remote device through an L1VideoRemotePlayerInterface and also serves as the
 * MediaPlayerControl of the on-screen L1VideoMediaControls, so that their play, pause, seek and
 * progress queries go to the remote player. setRemotePlayerInterface attaches the remote player
 * and removeRemotePlayerInterface detaches it. Every forwarding method tolerates a null interface
 * by doing nothing or returning 0 or false. videoStart rewrites one query parameter of the media
 * URL before loading it remotely. The local overlay view shows a "playing on" label followed by
 * the remote device's name.
 */
package at.cyvovio.l1videolibrary.ui;

import android.net.Uri;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;

import at.cyvovio.l1videolibrary.L1VideoRemotePlayerInterface;
import at.cyvovio.l1videolibrary.R;
import at.cyvovio.l1videolibrary.result.L1VideoProcessResult;

import java.util.Set;

public class L1RemoteVideoController
	extends L1VideoController 
	implements 
		L1VideoMediaControls.ExtendedPlayerControl,
		MediaController.MediaPlayerControl
{
	private L1VideoMediaControls controls;
	private View localPlayerOverlay;
	private TextView remoteDeviceTxt;
	/**
	 * Prefix read once from resources in the constructor; showYourself appends the device name to
	 * it directly.
	 */
	private String remoteDeviceString;

	/**
	 * Null while no remote player is attached, which turns every playback command into a no-op.
	 */
	private L1VideoRemotePlayerInterface remotePlayerInterface;

	public L1RemoteVideoController(
			L1VideoManager manager, 
			L1VideoMediaControls controls, 
			View localPlayerOverlay
	) {
		super(manager);

		this.controls = controls;
		this.localPlayerOverlay = localPlayerOverlay;

		// The cast assumes the overlay holds a TextView under this id.
		remoteDeviceTxt = (TextView) localPlayerOverlay.findViewById(R.id.playingOnRemoteTxt);
		remoteDeviceString = manager.getContext().getString(R.string.playing_on);
	}

	/**
	 * Returns a new URI from the passed one where the given key's value is replaced with passed value.
	 * If key is not found among given URI's parameters the URI's parameters are kept unchanged.
	 *
	 * @param uri URI
	 * @param key key
	 * @param value value
	 *
	 * @return The URI with the corresponding key replaced with the value
	 *
	 * @see Uri
	 */
	private static Uri replaceUriParameter(Uri uri, String key, String value) {
		// Parameter names come back as a set in order of first occurrence, so a repeated key is
		// rebuilt once with only its first value; for example "?a=1&dw=5" with key "dw" and value
		// "0" becomes "?a=1&dw=0", and a missing key adds nothing.
		final Set<String> params = uri.getQueryParameterNames();
		// clearQuery drops only the query; scheme, authority, path and fragment carry over into
		// the rebuilt URI.
		final Uri.Builder newUri = uri.buildUpon().clearQuery();

		for (String param : params) {
			newUri.appendQueryParameter(param, param.equals(key) ? value : uri.getQueryParameter(param));
		}

		return newUri.build();
	}

	public void setRemotePlayerInterface(L1VideoRemotePlayerInterface remotePlayer, boolean isGoogleCast) {
		this.remotePlayerInterface = remotePlayer;
		// Only in this case are the controls rebound and the progress indicator hidden at once;
		// otherwise both wait until videoStart.
		if (isGoogleCast) {
			controls.setMediaPlayer(this);

			getManager().hideProgress();
		}
	}

	public void removeRemotePlayerInterface() {
		this.remotePlayerInterface = null;
	}

	@Override
	public void videoStart(L1VideoProcessResult result) {
		controls.setMediaPlayer(this);

		// Livestreams get the HLS playlist MIME type, and everything else is sent as MP4.
		String contentType = result.isLivestream() ? 
			"application/x-mpegURL" : 
			"video/mp4";
		if (remotePlayerInterface != null) {
			String url = result.getMediaUrl();
			// With no URL the remote player is stopped instead of loaded, and any exception from
			// stop is only printed, so hideProgress below still runs.
			if(null == url) {
				try {
					remotePlayerInterface.stop();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else {
				Uri uri = Uri.parse(url);
				// The rewritten URL is stored back into the result, so later readers of the result
				// see it; "dw" changes only if it is already present.
				uri = replaceUriParameter(uri, "dw", "0");
				result.setMediaUrl(uri.toString());

				// The current play position is passed as an int so the remote device resumes where
				// local playback was.
				remotePlayerInterface.loadVideo(
						result.getTitle(),
						result.getSubTitle(),
						result.getMediaUrl(),
						result.getTeaserImgUrl(),
						contentType,
						result.isLivestream(),
						(int)result.getCurrentPlayPosition()
				);
			}
		}

		// Runs on every path, including when no remote player is attached.
		getManager().hideProgress();
	}

	@Override
	public void videoPause() {
		if(remotePlayerInterface != null) {
			remotePlayerInterface.pause();
		}
	}

	@Override
	public void videoResume() {
		if (remotePlayerInterface != null) {
			remotePlayerInterface.play();
		}
	}

	@Override
	public void videoStop() {
		if (remotePlayerInterface != null) {
			remotePlayerInterface.stop();
		}
	}

	//
	// MediaController.MediaPlayerControl-Interface impl
	//

	@Override
	public void start() {
		if(remotePlayerInterface != null) {
			remotePlayerInterface.play();
		}
		// The manager is told playback started even when there is no remote player to play.
		getManager().videoStarted();
	}

	@Override
	public void pause() {
		// Pausing needs a controllable remote player, and the manager is notified only when the
		// pause was actually forwarded.
		if (remotePlayerInterface != null && remotePlayerInterface.canControl()) {
			remotePlayerInterface.pause();
			getManager().videoPaused();
		}
	}

	@Override
	public int getDuration() {
		return remotePlayerInterface != null 
			? (int)remotePlayerInterface.getDuration()
			: 0;
	}

	@Override
	public int getCurrentPosition() {
		return remotePlayerInterface != null 
			? (int)remotePlayerInterface.getPosition()
			: 0;
	}

	@Override
	public void seekTo(int i) {
		if(remotePlayerInterface != null) {
			remotePlayerInterface.seekTo(i);
		}
	}

	@Override
	public boolean isPlaying() {
		return remotePlayerInterface != null 
			&& remotePlayerInterface.isPlaying();
	}

	@Override
	public int getBufferPercentage() {
		// Remote buffering is not queried, so the controls always show a full buffer.
		return 100;
	}

	@Override
	public boolean canPause() {
		return true;
	}

	@Override
	public boolean canSeekBackward() {
		// Seeking is refused without a remote player or while it plays a livestream.
		return remotePlayerInterface != null 
			&& !remotePlayerInterface.isCurrentVideoLivestream();
	}

	@Override
	public boolean canSeekForward() {
		return remotePlayerInterface != null 
			&& !remotePlayerInterface.isCurrentVideoLivestream();
	}

	@Override
	public int getAudioSessionId() {
		return 0;
	}

	//
	// L1VideoMediaControls.ExtendedPlayerControl-Interface impl
	//

	@Override
	public void showYourself() {
		// With no remote player the label shows only the prefix.
		String deviceName = remotePlayerInterface == null ? 
			"" : remotePlayerInterface.getDeviceName();

		localPlayerOverlay.setVisibility(View.VISIBLE);
		localPlayerOverlay.requestFocus();
		remoteDeviceTxt.setText(remoteDeviceString + deviceName);
	}

	@Override
	public void hideYourself() {
		localPlayerOverlay.setVisibility(View.GONE);
	}

	@Override
	public void toggleFullScreen() {
	}

	@Override
	public boolean isFullScreen() {
		return true;
	}

	@Override
	public void seekFinished() {
	}

	//
	// L1VideoController-Overrides
	//

	@Override
	public void onDestroy() {
	}
}
