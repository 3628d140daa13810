/*
 * Plays a mid-roll clip in a VideoView and reports the end of the clip to an optional listener.
 * videoStart replaces whatever was loaded and starts playback at once. Completion and playback
 * errors are handled the same way: the listener gets the current result and playback stops.
 * Touches on the view are left unconsumed.
 */
package at.cyvovio.l1videolibrary.ui;

import android.media.MediaPlayer;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

import at.cyvovio.l1videolibrary.result.L1VideoProcessResult;

public class L1MidrollVideoController extends L1VideoController implements
		MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
		View.OnTouchListener {

	/**
	 * Called when the clip finishes or fails, with the result that was playing.
	 */
	public interface OnMidrollCompleteListener {
		public void onMidrollComplete(L1VideoProcessResult currentVideo);
	}

	private VideoView laolaVideoView;
	private L1VideoProcessResult currentVideo;

	private OnMidrollCompleteListener mOnMidrollCompleteListener = null;

	public L1MidrollVideoController(L1VideoManager manager,
			VideoView videoView) {
		super(manager);
		this.laolaVideoView = videoView;
		videoView.setOnCompletionListener(this);
		videoView.setOnErrorListener(this);
		videoView.setOnPreparedListener(this);
		videoView.setOnTouchListener(this);
	}

	public void setOnMidrollCompleteListener(
			OnMidrollCompleteListener onMidrollCompleteListener) {
		mOnMidrollCompleteListener = onMidrollCompleteListener;
	}

	/**
	 * The result and its media URL must be non-null, since Uri.parse throws on a null string.
	 */
	@Override
	public void videoStart(final L1VideoProcessResult result) {
		if (laolaVideoView.getVisibility() != View.VISIBLE)
			laolaVideoView.setVisibility(View.VISIBLE);

		this.currentVideo = result;

		laolaVideoView.stopPlayback();
		Uri uri = Uri.parse(result.getMediaUrl());
		laolaVideoView.setVideoURI(uri);
		laolaVideoView.start();
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		// Returning false leaves the touch unconsumed for other handlers.
		return false;
	}

	@Override
	public void videoPause() {
		laolaVideoView.pause();
	}

	@Override
	public void videoResume() {
		laolaVideoView.resume();
		// start follows resume so playback runs again after this call.
		laolaVideoView.start();
	}

	@Override
	public boolean isPlaying() {
		return laolaVideoView.isPlaying();
	}

	/**
	 * Returning true marks the error handled, so the player does not also call onCompletion and
	 * the listener is notified only once.
	 */
	@Override
	public boolean onError(MediaPlayer mpError, int paramInt1, int paramInt2) {
		if (mOnMidrollCompleteListener != null) {
			mOnMidrollCompleteListener.onMidrollComplete(currentVideo);
		}
		laolaVideoView.stopPlayback();
		return true;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
	}

	@Override
	public void onCompletion(MediaPlayer paramMediaPlayer) {
		if (mOnMidrollCompleteListener != null) {
			mOnMidrollCompleteListener.onMidrollComplete(currentVideo);
		}
		laolaVideoView.stopPlayback();
	}

	@Override
	public void showYourself() {
		laolaVideoView.setVisibility(View.VISIBLE);
		laolaVideoView.setOnTouchListener(this);
		laolaVideoView.requestFocus();
	}

	@Override
	public void hideYourself() {
		laolaVideoView.setVisibility(View.GONE);
		laolaVideoView.setOnTouchListener(null);
	}

	@Override
	public void videoStop() {
		laolaVideoView.stopPlayback();
		hideYourself();
	}

	@Override
	public void onDestroy() {
	}
}
