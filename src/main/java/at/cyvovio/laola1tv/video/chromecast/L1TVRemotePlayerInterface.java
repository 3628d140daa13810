/*
 * Implements the video library's remote player interface on top of the cast companion library's
 * VideoCastManager singleton. Commands and queries are forwarded to that manager. The checked cast
 * exceptions are caught and logged, so the getters return 0 or false instead. loadVideo turns
 * plain strings into a cast MediaInfo with metadata and starts playback. Status changes reach the
 * caller through an L1TVRemoteDeviceHelper registered by setOnRemoteStatusChangedListener.
 */
package at.cyvovio.laola1tv.video.chromecast;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import at.cyvovio.l1videolibrary.L1VideoRemoteConnectionListener;
import at.cyvovio.l1videolibrary.L1VideoRemotePlayerInterface;
import at.cyvovio.laola1tv.R;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.common.images.WebImage;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.CastException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.NoConnectionException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.TransientNetworkDisconnectionException;

public class L1TVRemotePlayerInterface implements L1VideoRemotePlayerInterface {

	private Context          mContext;
	/**
	 * The singleton is looked up once, when the instance is created, and reused by every method.
	 */
	private VideoCastManager mCastManager = VideoCastManager.getInstance();

	public L1TVRemotePlayerInterface(final Context context){
		super();
		this.mContext = context;
	}

	@Override
	public void setOnRemoteStatusChangedListener(L1VideoRemoteConnectionListener onRemoteStatusChangedListener){
		// Each call wraps the listener in a new helper and adds it; earlier helpers are not
		// removed here, so calling twice leaves two helpers reporting to their listeners.
		this.mCastManager.addVideoCastConsumer(new L1TVRemoteDeviceHelper(onRemoteStatusChangedListener));
	}

	@Override
	public void loadVideo(final String title,
						  final String subtitle,
						  final String videoUrl,
						  final String thumbUrl,
						  final String mimeType,
						  final boolean isLiveStream,
						  final int startPosition){
		MediaMetadata mediaMetadata;
		String casterSubtitle;
		// A null or empty subtitle is replaced by the casting-to-device text with the current
		// device name.
		if (subtitle == null || subtitle.isEmpty()){
			casterSubtitle = mContext.getString(R.string.ccl_casting_to_device, mCastManager.getDeviceName());
		}else{
			casterSubtitle = subtitle;
		}

		mediaMetadata = new MediaMetadata();

		mediaMetadata.putString(MediaMetadata.KEY_TITLE, title);
		mediaMetadata.putString(MediaMetadata.KEY_SUBTITLE, casterSubtitle);
		mediaMetadata.addImage(new WebImage(Uri.parse("")));
		if (thumbUrl != null){
			// A thumbnail, when given, is added after the first image, so it becomes the second
			// entry in the image list.
			mediaMetadata.addImage(new WebImage(Uri.parse(thumbUrl)));
		}

		// Live streams are marked STREAM_TYPE_LIVE and everything else STREAM_TYPE_BUFFERED; the
		// mime type is passed through unchanged.
		MediaInfo mediaInfo = new MediaInfo.Builder(videoUrl).setContentType(mimeType)
															 .setStreamType(isLiveStream ? MediaInfo.STREAM_TYPE_LIVE : MediaInfo.STREAM_TYPE_BUFFERED)
															 .setMetadata(mediaMetadata)
															 .build();
		try{
			// true asks the manager to autoplay, starting at startPosition.
			this.mCastManager.loadMedia(mediaInfo, true, startPosition);
		}catch (TransientNetworkDisconnectionException|
				 NoConnectionException e){
			Log.d(this.getClass().getSimpleName(), "Kommunikation mit Remote Device nicht möglich!");
		}catch (Exception e){
			// Any other failure is only printed, so the caller gets no sign that the load did not
			// happen.
			e.printStackTrace();
		}
	}

	@Override
	public boolean isConnected(){
		return this.mCastManager.isConnected();
	}

	@Override
	public void play(){
		try {
			this.mCastManager.play();
		} catch (CastException e) {
			e.printStackTrace();
		} catch (TransientNetworkDisconnectionException|
				 NoConnectionException e){
			Log.d(this.getClass().getSimpleName(), "Kommunikation mit Remote Device nicht möglich!");
		}
	}

	@Override
	public void pause(){
		try {
			this.mCastManager.pause();
		} catch (CastException e) {
			e.printStackTrace();
		} catch (TransientNetworkDisconnectionException|
				 NoConnectionException e){
			Log.d(this.getClass().getSimpleName(), "Kommunikation mit Remote Device nicht möglich!");
		}
	}

	@Override
	public void stop(){
		try {
			this.mCastManager.stop();
		} catch (CastException e) {
			e.printStackTrace();
		} catch (TransientNetworkDisconnectionException|
				 NoConnectionException e){
			Log.d(this.getClass().getSimpleName(), "Kommunikation mit Remote Device nicht möglich!");
		}
	}

	@Override
	public void seekTo(final long position){
		try {
			// seekAndPlay is used, so a seek also asks the receiver to play; the long position is
			// narrowed to int first.
			this.mCastManager.seekAndPlay((int) position);
		} catch (TransientNetworkDisconnectionException|
				 NoConnectionException e){
			Log.d(this.getClass().getSimpleName(), "Kommunikation mit Remote Device nicht möglich!");
		}
	}

	@Override
	public long getPosition(){
		try {
			return this.mCastManager.getCurrentMediaPosition();
		} catch (TransientNetworkDisconnectionException |
				 NoConnectionException e){
			Log.d(this.getClass().getSimpleName(), "Kommunikation mit Remote Device nicht möglich!");
		}
		// Reached only after a caught connection error, so 0 means either position 0 or no
		// connection.
		return 0;
	}

	@Override
	public long getDuration(){
		try {
			return this.mCastManager.getMediaDuration();
		} catch (TransientNetworkDisconnectionException |
				 NoConnectionException e){
			Log.d(this.getClass().getSimpleName(), "Kommunikation mit Remote Device nicht möglich!");
		}
		// As in getPosition, 0 also stands for a duration that could not be read.
		return 0;
	}

	@Override
	public boolean isPlaying(){
		try {
			return this.mCastManager.isRemoteMediaPlaying();
		} catch (TransientNetworkDisconnectionException |
				 NoConnectionException e){
			Log.d(this.getClass().getSimpleName(), "Kommunikation mit Remote Device nicht möglich!");
		}
		// false here also covers a lost connection, so it does not prove the remote player is
		// stopped.
		return false;
	}

	@Override
	public boolean isPaused(){
		try {
			return this.mCastManager.isRemoteMediaPaused();
		}catch (TransientNetworkDisconnectionException |
				NoConnectionException e){
			Log.d(this.getClass().getSimpleName(), "Kommunikation mit Remote Device nicht möglich!");
		}
		return false;
	}

	@Override
	public boolean isCurrentVideoLivestream(){
		try {
			return this.mCastManager.isRemoteStreamLive();
		}catch (TransientNetworkDisconnectionException |
				NoConnectionException e){
			Log.d(this.getClass().getSimpleName(), "Kommunikation mit Remote Device nicht möglich!");
		}
		return false;
	}

	@Override
	public String getDeviceName(){
		return this.mCastManager.getDeviceName();
	}

	@Override
	public boolean canControl(){
		// Always true; nothing here checks the connection or the media.
		return true;
	}
}
