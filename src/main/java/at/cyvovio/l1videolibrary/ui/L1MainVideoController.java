/*
 * Plays the main video in a VideoView and lets L1VideoMediaControls drive it through the
 * MediaPlayerControl and extended-control methods. videoStart loads the result's URL, sets up the
 * optional header and binds the controls to this object. Player callbacks report preparation,
 * completion and errors to the manager. A failed playback is retried once with the result's backup
 * URL. Touches either show the controls or, for uncontrollable results, report an ad click.
 */
package at.cyvovio.l1videolibrary.ui;

import android.media.MediaPlayer;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import at.cyvovio.l1videolibrary.result.L1VideoProcessResult;
import at.cyvovio.l1videolibrary.ui.views.L1VideoHeaderView;

public class L1MainVideoController extends L1AbstractVideoController implements
		MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
		View.OnTouchListener, MediaController.MediaPlayerControl,
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnInfoListener,
		L1VideoMediaControls.ExtendedPlayerControl {

	private L1VideoMediaControls controls;
	private VideoView laolaVideoView;
	private L1VideoHeaderView headerView;
	private MediaPlayer mp;
	private L1VideoProcessResult currentVideo;
	/**
	 * The error count for currentVideo is reset only when videoStart gets a different result
	 * object, so the backup retry started from onError keeps the count.
	 */
	private int failed = 0;

	public L1MainVideoController(L1VideoManager manager,
			VideoView videoView, L1VideoMediaControls mediaController) {
		this(manager, videoView, mediaController, null);
	}

	public L1MainVideoController(L1VideoManager manager,
			VideoView videoView, L1VideoMediaControls mediaController,
			L1VideoHeaderView headerView) {
		super(manager);
		this.laolaVideoView = videoView;
		this.controls = mediaController;
		this.headerView = headerView;
		hideYourself();

		videoView.setOnCompletionListener(this);
		videoView.setOnErrorListener(this);
		videoView.setOnPreparedListener(this);
		videoView.setOnTouchListener(this);
	}

	/**
	 * Clears showTitleInPlayer when there is no header view or it has nothing to show; onTouch
	 * relies on this flag before calling headerView.show.
	 */
	private void initHeaderView(L1VideoProcessResult result) {
		if (headerView != null) {
			if (result.isShowTitleInPlayer()) {
				if (result.getTitle() != null || result.getShareUrl() != null) {
					headerView.setTitle(result.getTitle());
					headerView.setShareUrl(result.getShareUrl());
					headerView.setShareSubject(result.getShareMessage());
				} else {
					result.setShowTitleInPlayer(false);
					headerView.hide();
				}
			} else {
				headerView.hide();
			}
		} else {
			result.setShowTitleInPlayer(false);
		}
	}

	@Override
	public void videoStart(final L1VideoProcessResult result) {
		if (result != null) {
			if (result != currentVideo)
				failed = 0;
			this.currentVideo = result;
			initHeaderView(result);

			if (laolaVideoView.getVisibility() != View.VISIBLE)
				laolaVideoView.setVisibility(View.VISIBLE);

			// Running playback is stopped before the new URI is loaded.
			if (laolaVideoView.isPlaying()) {
				laolaVideoView.stopPlayback();
			}

			// With a null media URL the view keeps its previous URI.
			if (result.getMediaUrl() != null) {
				Uri uri = Uri.parse(result.getMediaUrl());
				laolaVideoView.setVideoURI(uri);
			}

			// The controls are bound again on every start so they always act on this controller.
			controls.setMediaPlayer(this);
			controls.setExtendedPlayerControl(this);
		}
	}

	@Override
	public boolean isCurrentVideoLivestream() {
		return currentVideo.isLivestream();
	}

	@Override
	public Class<?> getResultClassName() {
		return L1VideoProcessResult.class;
	}

	@Override
	public void videoPause() {
		laolaVideoView.pause();
	}

	@Override
	public void videoResume() {
		laolaVideoView.resume();
	}

	@Override
	public boolean isPlaying() {
		return laolaVideoView.isPlaying();
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		try {
			// Controllable results show the controls on any touch event. Otherwise only ACTION_UP
			// counts as an ad click, and the other events are consumed without effect.
			if (currentVideo.canControl()) {
				controls.show();

				if (currentVideo.isShowTitleInPlayer()) {
					headerView.show();
				}
				return true;
			} else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
				getManager().onAdClicked(currentVideo);
				return true;
			}
		} catch (Exception exc) {
			// touches are always consumed, even if handling fails
		}
		return true;
	}

	@Override
	public boolean onError(MediaPlayer mediaPlayer, int what, int what1) {
		failed += 1;
		if (failed == 1) {
			String mediaUrlBackup = currentVideo.getMediaUrlBackup();
			if (mediaUrlBackup != null && !mediaUrlBackup.equals("")) {
				currentVideo.setMediaUrl(mediaUrlBackup);
				videoStart(currentVideo);
				return true;
			}
		}

		mp = mediaPlayer;
		getManager().onComplete(currentVideo);
		return true;
	}

	@Override
	public void onPrepared(MediaPlayer mediaPlayer) {
		mp = mediaPlayer;
		getManager().hideProgress();
		getManager().videoStartedPlaying();

		if (!laolaVideoView.isPlaying()) {
			laolaVideoView.start();
		}

		// A stored position above zero resumes there after preparation; for example, 30000 seeks
		// to 30000 ms.
		if (currentVideo.getCurrentPlayPosition() > 0) {
			laolaVideoView.seekTo((int) currentVideo.getCurrentPlayPosition());
		}
	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		mp = mediaPlayer;
		getManager().onComplete(currentVideo);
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
	public void start() {
		// Start and pause act only when the result allows control, and the manager is notified
		// after the view changes.
		if (currentVideo.canControl()) {
			laolaVideoView.start();
			getManager().videoStarted();
		}
	}

	@Override
	public void pause() {
		if (currentVideo.canControl()) {
			laolaVideoView.pause();
			getManager().videoPaused();
		}
	}

	@Override
	public int getDuration() {
		return laolaVideoView.getDuration();
	}

	@Override
	public int getCurrentPosition() {
		if (laolaVideoView != null)
			return laolaVideoView.getCurrentPosition();
		return 0;
	}

	@Override
	public void seekTo(int pos) {
		if (laolaVideoView != null) {
			laolaVideoView.seekTo(pos);
		}
	}

	@Override
	public void seekFinished() {
		getManager().seekTo();
	}

	@Override
	public int getBufferPercentage() {
		return laolaVideoView.getBufferPercentage();
	}

	@Override
	public boolean canPause() {
		return true;
	}

	@Override
	public boolean canSeekBackward() {
		// Seeking needs both the view and the result to allow it.
		return laolaVideoView.canSeekBackward() && currentVideo.canControl();
	}

	@Override
	public boolean canSeekForward() {
		return laolaVideoView.canSeekForward() && currentVideo.canControl();
	}

	@Override
	public int getAudioSessionId() {
		return 0;
	}

	@Override
	public boolean isFullScreen() {
		return getManager().isFullscreen();
	}

	@Override
	public void toggleFullScreen() {
		getManager().toggleFullscreen();
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// Progress is hidden only once buffering reports 100 percent.
		if (percent == 100) {
			getManager().hideProgress();
		}
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		return true;
	}

	@Override
	public void onDestroy() {
	}
}
