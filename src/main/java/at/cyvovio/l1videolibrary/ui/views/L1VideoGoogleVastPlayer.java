/*
 * Implements the IMA SDK's VideoAdPlayer on top of an L1VideoTrackingVideoView, so the SDK can
 * load, play, pause and resume linear ads and poll their progress. init stacks the video, which
 * fills and centers in this layout, under a FrameLayout that getUiContainer hands out for ad UI.
 * Because the FrameLayout is added second, it draws above the video. Playback calls go straight to
 * the video view. savedPosition carries the playhead across pauseAd and resumeAd, and across
 * savePosition and restorePosition.
 */
package at.cyvovio.l1videolibrary.ui.views;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;

public class L1VideoGoogleVastPlayer extends RelativeLayout implements VideoAdPlayer {
	private L1VideoTrackingVideoView	video;
	private FrameLayout adUiContainer;
	/**
	 * Holds the value of video.getCurrentPosition() from the last save, and starts at 0 until a
	 * save happens.
	 */
	private int savedPosition = 0;

	public L1VideoGoogleVastPlayer (final Context context) {
		super(context);
		this.init(context);
	}

	public L1VideoGoogleVastPlayer(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		this.init(context);
	}

	public L1VideoGoogleVastPlayer(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		this.init(context);
	}

	private void init(final Context ctx) {
		LayoutParams paramVideo = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		paramVideo.addRule(RelativeLayout.CENTER_HORIZONTAL);
		paramVideo.addRule(RelativeLayout.CENTER_IN_PARENT);

		video = new L1VideoTrackingVideoView(ctx);
		// A touch while the ad is not playing calls togglePlayback on the video. Returning false
		// leaves the touch unconsumed, so the video view's own touch handling still receives it.
		video.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (!isPlaying()) {
					video.togglePlayback();
				}
				return false;
			}
		});
		this.addView(video, paramVideo);

		adUiContainer = new FrameLayout(ctx);
		this.addView(adUiContainer, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	public ViewGroup getUiContainer() {
		return this.adUiContainer;
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener onPreparedListener) {
		this.video.setOnPreparedListener(onPreparedListener);
	}

	public boolean isPlaying() {
		return video.isPlaying();
	}

	public void savePosition() {
		// Save Position to return to before the ad played.
		savedPosition = video.getCurrentPosition();
	}

	public void restorePosition() {
		video.seekTo(savedPosition);
	}

	public void playAd() {
		video.start();
	}

	public void stopAd() {
		video.stopPlayback();
	}

	public void loadAd(String mediaUri) {
		video.setVideoPath(mediaUri.startsWith("http://")?mediaUri.replace("http://","https://"):mediaUri);
	}

	public void pauseAd() {
		video.pause();
		// The position is saved right after pausing, so resumeAd can come back to the exact point
		// where playback stopped.
		savePosition();
	}

	public void resumeAd() {
		// Resume does nothing while the video is already playing. Otherwise it starts playback and
		// then seeks back to the position saved by the last pause.
		if (!video.isPlaying()) {
			video.start();
			video.seekTo(savedPosition);
		}
	}

	@Override
	public void addCallback(VideoAdPlayerCallback videoAdPlayerCallback) {
		// The SDK's ad callbacks are registered on the video view itself, and that view is the one
		// that reports playback to them.
		video.addAdCallback(videoAdPlayerCallback);
	}

	@Override
	public void removeCallback(VideoAdPlayerCallback videoAdPlayerCallback) {
		video.removeAdCallback(videoAdPlayerCallback);
	}

	@Override
	public VideoProgressUpdate getAdProgress() {
		int duration = video.getDuration();
		// A duration of zero or less means the media length is not known yet. In that case the SDK
		// is told the time is not ready, rather than being given a zero-length progress.
		if (duration <= 0) {
			return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
		}
		return new VideoProgressUpdate(video.getCurrentPosition(), duration);
	}

	@Override
	public int getVolume()
	{
		// TODO return the real current volume
		return 0;
	}
}
