/*
 * Plays VAST video ads with the IMA SDK inside an L1VideoGoogleVastPlayer. videoStart stores the
 * result, shows progress and drops any earlier AdsManager, then requests ads using the result's
 * media URL as the ad tag. When the request finishes, onAdsManagerLoaded subscribes to the manager
 * and calls init, and the LOADED event starts playback. ALL_ADS_COMPLETED or any ad error hands
 * control back through the manager's onComplete. Touches on the player report ad clicks, and
 * onDestroy detaches the listeners that were registered.
 */
package at.cyvovio.l1videolibrary.ui;

import android.media.MediaPlayer;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import at.cyvovio.l1videolibrary.result.L1VideoProcessResult;
import at.cyvovio.l1videolibrary.ui.views.L1VideoGoogleVastPlayer;

import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

public class L1VastVideoController
	extends L1VideoController 
	implements 
		View.OnTouchListener,
		MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnPreparedListener,
		AdsLoader.AdsLoadedListener,
		AdErrorEvent.AdErrorListener,
		AdEvent.AdEventListener,
		VideoAdPlayer.VideoAdPlayerCallback 
{
	/**
	 * Set by videoStart; buildAdsRequest and the manager callbacks read it, so videoStart must run
	 * before any ad request.
	 */
	private L1VideoProcessResult currentVideo = null;

	private L1VideoGoogleVastPlayer player = null;

	/**
	 * Replaced on each request and destroyed before the next one, so events from an earlier ad
	 * stop arriving.
	 */
	private AdsManager adsManager = null;
	private AdsLoader adsLoader = null;
	private AdDisplayContainer adsContainer = null;

	private ImaSdkFactory imaFactory = null;
	private ImaSdkSettings imaSettings = null;

	/**
	 * Set on an ad error and cleared once all ads complete.
	 */
	private boolean errorHappened = false;

	public L1VastVideoController(
			L1VideoManager manager, 
			L1VideoGoogleVastPlayer player
	) {
		super(manager);

		this.player = player;
		this.player.setOnTouchListener(this);
		this.player.setOnPreparedListener(this);
		this.player.addCallback(this);

		imaFactory = ImaSdkFactory.getInstance();
		// A single loader serves all requests for this controller; its listeners are added here
		// and removed in onDestroy.
		adsLoader = imaFactory.createAdsLoader(
				getManager().getContext(), 
				getImaSettings()
		);

		adsLoader.addAdErrorListener(this);
		adsLoader.addAdsLoadedListener(this);
	}

	/**
	 * Created lazily on first use and cached for later calls.
	 */
	private ImaSdkSettings getImaSettings() {
		if(imaSettings == null) {
			imaSettings = imaFactory.createImaSdkSettings();
		}

		return imaSettings;
	}

	private AdsRequest buildAdsRequest() {
		// Each request gets a fresh display container that uses the player for ad playback and its
		// UI container for the SDK's ad overlay.
		adsContainer = imaFactory.createAdDisplayContainer();
		adsContainer.setPlayer(player);
		adsContainer.setAdContainer(player.getUiContainer());

		AdsRequest req = imaFactory.createAdsRequest();
		req.setAdTagUrl(currentVideo.getMediaUrl());
		req.setAdDisplayContainer(adsContainer);

		return req;
	}

	@Override
	public void videoStart(L1VideoProcessResult video) {
		this.currentVideo = video;

		if (player.getVisibility() != View.VISIBLE) {
			player.setVisibility(View.VISIBLE);
		}
		// Any running ad is stopped before a new one is requested.
		if (player.isPlaying()) {
			player.stopAd();
		}

		// show progress until preparation finished && content loading finished
		getManager().showProgress();
		if (adsManager != null) {
			adsManager.destroy();
			adsManager = null;
		}
		// The request is asynchronous; the answer arrives in onAdsManagerLoaded or onAdError.
		adsLoader.requestAds(buildAdsRequest());
	}

	@Override
	public void videoPause() {
		player.pauseAd();
	}

	@Override
	public void videoResume() {
		player.resumeAd();
	}

	@Override
	public void videoStop() {
		player.stopAd();
		// Stopping also detaches the player from the manager's view hierarchy.
		hideYourself();
	}

	@Override
	public boolean isPlaying() {
		return player.isPlaying();
	}

	@Override
	public void showYourself() {
		// Adding only when there is no parent avoids the IllegalStateException Android throws when
		// a view that already has a parent is added again.
		if (player.getParent() == null) {
			getManager().addView(player);
		}
		player.setVisibility(View.VISIBLE);
		player.setOnTouchListener(this);
		player.requestFocus();
	}

	@Override
	public void hideYourself() {
		if (player.getParent() != null) {
			getManager().removeView(player);
		}
		player.setVisibility(View.GONE);
		// A hidden player stops reporting clicks; showYourself registers the listener again.
		player.setOnTouchListener(null);
	}

	@Override
	public void onPrepared(MediaPlayer mediaPlayer) {
		getManager().hideProgress();
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {
		// Progress is hidden only once buffering reaches 100 percent.
		if (i == 100) {
			getManager().hideProgress();
		}
	}

	// 
	// Interface impl
	// 

	@Override
	public void onEnded() {}

	@Override
	public void onError() {}

	/**
	 * Reports a click on the ad once the touch is released.
	 *
	 * @return always true, the touch is consumed
	 */
	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		// Any exception from the manager's click handling is swallowed, so it never leaves the
		// touch dispatch.
		try {
			if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
				getManager().onAdClicked(currentVideo);
			}
		} catch (Exception ex) {
		}
		return true;
	}

	@Override
	public void onLoaded() {}

	/*
	 * Implementation of google vast
	 *
	 * @see com.google.ads.interactivemedia.v3.api.AdEvent.AdEventListener
	 */
	@Override
	public void onAdEvent(AdEvent adEvent) {
		// Event types not listed here are ignored.
		switch (adEvent.getType()) {
			case LOADED:
				// start the ad once it is loaded
				adsManager.start();
				break;

			case ALL_ADS_COMPLETED:
				adsManager.destroy();
				// The manager resumes its own flow with the same result that started the ad.
				getManager().onComplete(currentVideo);
				errorHappened = false;
				break;

			case CLICKED:
				// A click pauses the ad, and the RESUMED event below restarts it.
				player.pauseAd();
				break;

			case STARTED:
				getManager().videoStarted();
				break;

			case RESUMED:
				player.resumeAd();
				break;
		}
	}

	// 
	// implementation of google vast
	// 

	@Override
	public void onAdError(AdErrorEvent adErrorEvent) {
		// Errors from either the loader or the manager end here: progress is hidden, the error is
		// logged, and the manager continues as if the ad had finished.
		getManager().hideProgress();
		Log.e("VastVideoController", "Error when playing ads: " + 
				adErrorEvent.getError().getErrorType() + ", " + 
				"message: " + 
				adErrorEvent.getError().getMessage()
		);
		errorHappened = true;

		getManager().onComplete(currentVideo);
	}

	/*
	 * Implementation of google vast
	 *
	 */
	@Override
	public void onVolumeChanged(int i) {}

	/*
	 * Implementation of google vast
	 *
	 */
	@Override
	public void onPlay() {}

	/*
	 * Implementation of google vast
	 *
	 */
	@Override
	public void onPause() {}

	/*
	 * Implementation of google vast
	 *
	 */
	@Override
	public void onResume() {}

	/*
	 * Implementation of google vast
	 *
	 * @see com.google.ads.interactivemedia.v3.api.AdsLoader.AdsLoadedListener
	 */
	@Override
	public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
		// Listeners are attached before init so the LOADED event that init produces is not missed.
		adsManager = adsManagerLoadedEvent.getAdsManager();
		adsManager.addAdErrorListener(this);
		adsManager.addAdEventListener(this);

		adsManager.init();
	}

	@Override
	public void onDestroy() {
		// The manager is released completely, while the loader only loses its listeners.
		if (adsManager != null) {
			adsManager.removeAdErrorListener(this);
			adsManager.removeAdEventListener(this);
			adsManager.destroy();
			adsManager = null;
		}
		adsLoader.removeAdErrorListener(this);
		adsLoader.removeAdsLoadedListener(this);
		player.removeCallback(this);
	}
}
