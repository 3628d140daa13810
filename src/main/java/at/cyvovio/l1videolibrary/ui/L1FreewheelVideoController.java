/*
 * Plays FreeWheel pre-roll and post-roll ad slots inside the given FrameLayout. On the first
 * videoStart it configures the ad manager, builds one ad context with one pre and one post
 * temporal slot, and submits the request. The request-complete listener stores the returned slots
 * and calls playNextSlot. playNextSlot plays one queued slot at a time and chains to the next
 * through a slot-ended listener. Once the queue for the current type is empty, it reports
 * completion to the manager. A video observer forwards main-player state changes to the ad
 * context.
 */
package at.cyvovio.l1videolibrary.ui;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import at.cyvovio.l1videolibrary.config.L1FreewheelConfiguration;
import at.cyvovio.l1videolibrary.listeners.L1SimpleVideoListener;
import at.cyvovio.l1videolibrary.result.L1FreeWheelProcessResult;
import at.cyvovio.l1videolibrary.result.L1VideoProcessResult;
import at.cyvovio.l1videolibrary.ui.views.FWCountdownView;

import java.util.ArrayList;

import tv.freewheel.ad.AdManager;
import tv.freewheel.ad.interfaces.IAdContext;
import tv.freewheel.ad.interfaces.IAdManager;
import tv.freewheel.ad.interfaces.IConstants;
import tv.freewheel.ad.interfaces.IEvent;
import tv.freewheel.ad.interfaces.IEventListener;
import tv.freewheel.ad.interfaces.ISlot;

public class L1FreewheelVideoController extends L1VideoController {

	/**
	 * isInited is set by initAdManager and stays set until playNextSlot finds the slot lists
	 * missing or spent; while it is set, videoStart reuses slots from the last request instead of
	 * requesting again.
	 */
	private boolean isInited, isPlaying;
	/**
	 * The same 3.0 value is passed to setVideoAsset as the asset duration and to submitRequest.
	 */
	private static final float videoDuration = 3.0f;
	private IAdManager fwAdm;
	private IAdContext fwContext;
	private IConstants fwConstants;
	private L1FreeWheelProcessResult currentVideo;

	private FrameLayout view;
	private ISlot currentSlot;

	/**
	 * Filled by the request-complete listener and consumed front to back by playNextSlot; both
	 * stay null until a request succeeds.
	 */
	private ArrayList<ISlot> preSlots;
	private ArrayList<ISlot> postSlots;

	/**
	 * Created on the first started slot that shows a countdown and kept in the view for later
	 * slots.
	 */
	private FWCountdownView countdownTextView = null;

	L1FreewheelVideoController(L1VideoManager manager, FrameLayout vastView) {
		super(manager);
		this.view = vastView;
		isPlaying = false;
		isInited = false;
		// Registered here so main-player state reaches fwContext once it exists; onDestroy
		// unregisters it.
		getManager().addVideoObserver(mVideoObserver);
	}

	/**
	 * Requires currentVideo to be set, which videoStart does just before calling this.
	 */
	private void initAdManager() {
		isInited = true;
		fwAdm = AdManager.getInstance(getManager().getContext().getApplicationContext());
		fwAdm.setServer(currentVideo.getFwAdsURL());
		fwAdm.setNetwork(currentVideo.getFwNetworkId());
		buildAdRequest();
	}

	private void buildAdRequest() {
		// Each request gets a new context, so slots and listeners from an earlier context are not
		// carried over.
		fwContext = fwAdm.newContext();
		fwConstants = fwContext.getConstants();

		// set current context parameters
		fwContext.setProfile(currentVideo.getFwProfile(), null, null, null);
		// random() supplies a new value for each request, here and in setVideoAsset.
		fwContext.setSiteSection(currentVideo.getFwSiteSectionId(), random(), 0, fwConstants.ID_TYPE_CUSTOM(), 0);
		fwContext.setVideoAsset(currentVideo.getFwVideoAssetId(), videoDuration, null,
				fwConstants.VIDEO_ASSET_AUTO_PLAY_TYPE_ATTENDED(), random(), 0, fwConstants.ID_TYPE_CUSTOM(), 0,
				fwConstants.VIDEO_ASSET_DURATION_TYPE_EXACT());

		// The manager's context must be an Activity or this cast throws ClassCastException.
		fwContext.setActivity((Activity) getManager().getContext());

		// register slots
		fwContext.addTemporalSlot(currentVideo.getFwPreSlotId(), currentVideo.getFwPreSlotType(), 0, null, 0, 0, null,
				null, 0);
		fwContext.addTemporalSlot(currentVideo.getFwPostSlotId(), currentVideo.getFwPostSlotType(), 0, null, 0, 0, null,
				null, 0);

		// set up rendering surface (your own view layer) for video and non-linear ads
		fwContext.registerVideoDisplayBase(view);

		// add event listeners
		fwContext.addEventListener(fwConstants.EVENT_REQUEST_COMPLETE(), new IEventListener() {

			@Override
			public void run(IEvent event) {
				String evtType = event.getType();
				String success = event.getData().get(fwConstants.INFO_KEY_SUCCESS()).toString();
				if (fwConstants != null && fwConstants.EVENT_REQUEST_COMPLETE().equals(evtType)) {
					if (Boolean.valueOf(success)) {
						preSlots = fwContext.getSlotsByTimePositionClass(fwConstants.TIME_POSITION_CLASS_PREROLL());
						postSlots = fwContext.getSlotsByTimePositionClass(fwConstants.TIME_POSITION_CLASS_POSTROLL());
					}

				}

				// The next slot is attempted even when the request failed; the slot lists then
				// keep their earlier values, possibly null, and playNextSlot completes at once.
				playNextSlot();
			}
		});

		// submit request
		fwContext.submitRequest(videoDuration);
	}

	/**
	 * Example: a request returns two pre-roll slots and one post-roll slot. A PREROLL start plays
	 * A, then B through the ended listener, then finds the list empty. Because postSlots still
	 * holds one slot, isInited stays true and onComplete fires. A later POSTROLL start plays the
	 * remaining slot, after which both lists are empty, isInited clears and onComplete fires
	 * again.
	 */
	private void playNextSlot() {
		ArrayList<ISlot> posSlots = null;

		if (currentVideo != null) {
			if (currentVideo.getType() == L1FreewheelConfiguration.Type.PREROLL) {
				posSlots = preSlots;
			} else if (currentVideo.getType() == L1FreewheelConfiguration.Type.POSTROLL) {
				posSlots = postSlots;
			}
		}

		if (posSlots != null && posSlots.size() > 0) {

			// A started and an ended listener are added for each played slot. The ended one always
			// removes itself. The started one removes itself only after handling a slot that is
			// neither display nor overlay.
			fwContext.addEventListener(fwConstants.EVENT_SLOT_STARTED(), new IEventListener() {

				@Override
				public void run(IEvent event) {
					String customId = (String) event.getData().get(fwConstants.INFO_KEY_CUSTOM_ID());
					ISlot thisSlot = fwContext.getSlotByCustomId(customId);

					if (thisSlot != null) {
						// Display and overlay slots get no countdown; any other slot restarts it.
						if (!(thisSlot.getTimePositionClass() == fwConstants.TIME_POSITION_CLASS_DISPLAY() || thisSlot
								.getTimePositionClass() == fwConstants.TIME_POSITION_CLASS_OVERLAY())) {

							if (countdownTextView == null) {
								countdownTextView = new FWCountdownView(view.getContext());
								FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
										FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
								view.addView(countdownTextView, lp);
							}
							countdownTextView.setNewSlot(thisSlot);
							countdownTextView.startCountdown();
							fwContext.removeEventListener(fwConstants.EVENT_SLOT_STARTED(), this);
						}
					}
				}
			});

			fwContext.addEventListener(fwConstants.EVENT_SLOT_ENDED(), new IEventListener() {

				@Override
				public void run(IEvent event) {
					if (countdownTextView != null) {
						countdownTextView.stopCountdown();
					}

					fwContext.removeEventListener(fwConstants.EVENT_SLOT_ENDED(), this);
					isPlaying = false;
					currentSlot = null;
					// Chaining through playNextSlot here is what moves on to the next queued slot.
					playNextSlot();
				}
			});

			// remove(0) consumes the slot, so later calls see only the ones still queued.
			currentSlot = posSlots.remove(0);

			currentSlot.play();

			isPlaying = true;
		} else {
			// isInited clears when either list is missing or both are empty, so the next
			// videoStart submits a new request.
			if (preSlots == null || postSlots == null) {
				isInited = false;
			} else if (preSlots.isEmpty() && postSlots.isEmpty()) {
				isInited = false;
			}

			getManager().onComplete(currentVideo);
		}
	}

	/**
	 * Yields 0 up to Integer.MAX_VALUE - 1, since Math.random() is below 1.0.
	 */
	private int random() {
		return (int) Math.floor(Math.random() * Integer.MAX_VALUE);
	}

	/**
	 * Each callback does nothing until the first request has created fwContext.
	 */
	private L1SimpleVideoListener mVideoObserver = new L1SimpleVideoListener() {
		@Override
		public void onVideoPaused() {
			super.onVideoPaused();
			Log.d(getClass().getName(), "video state changed: paused");

			if (fwContext != null) {
				fwContext.setVideoState(fwConstants.VIDEO_STATE_PAUSED());
			}
		}

		@Override
		public void onVideoResumed() {
			super.onVideoResumed();
			Log.d(getClass().getName(), "video state changed: playing");

			if (fwContext != null) {
				fwContext.setVideoState(fwConstants.VIDEO_STATE_PLAYING());
			}
		}

		@Override
		public void onVideoStopped() {
			super.onVideoStopped();
			Log.d(getClass().getName(), "video state changed: stopped");

			if (fwContext != null) {
				fwContext.setVideoState(fwConstants.VIDEO_STATE_STOPPED());
			}
		}

		@Override
		public void onCompleted(L1VideoProcessResult result) {
			super.onCompleted(result);

			// Completion and start of FreeWheel results are ignored here; only other results
			// change the video state.
			if (!(result instanceof L1FreeWheelProcessResult)) {
				Log.d(getClass().getName(), "video state changed: completed");

				if (fwContext != null) {
					fwContext.setVideoState(fwConstants.VIDEO_STATE_COMPLETED());
				}
			}
		}

		@Override
		public void onStarted(int percent, L1VideoProcessResult result) {
			super.onStarted(percent, result);

			if (!(result instanceof L1FreeWheelProcessResult)) {
				Log.d(getClass().getName(), "video state changed: playing");

				if (fwContext != null) {
					fwContext.setVideoState(fwConstants.VIDEO_STATE_PLAYING());
				}
			}
		}
	};

	@Override
	public void videoStart(L1VideoProcessResult videoResult) {
		// Other result types are ignored entirely and leave the view as it is.
		if (videoResult instanceof L1FreeWheelProcessResult) {
			showYourself();
			this.currentVideo = (L1FreeWheelProcessResult) videoResult;
			if (!isInited) {
				initAdManager();
			} else {
				playNextSlot();
			}
		}
	}

	@Override
	public void videoPause() {
		// Slot control applies only while a slot is playing; videoStop still hides the view in any
		// case.
		if (currentSlot != null && isPlaying) {
			currentSlot.pause();
		}
	}

	@Override
	public void videoResume() {
		if (currentSlot != null && isPlaying) {
			currentSlot.resume();
		}
	}

	@Override
	public void videoStop() {
		if (currentSlot != null && isPlaying) {
			currentSlot.stop();
		}
		hideYourself();
	}

	@Override
	public boolean isPlaying() {
		return isPlaying;
	}

	@Override
	public void showYourself() {
		view.setVisibility(View.VISIBLE);
	}

	@Override
	public void hideYourself() {
		view.setVisibility(View.GONE);
	}

	@Override
	public void onDestroy() {
		if (getManager() != null) {
			getManager().removeVideoObserver(mVideoObserver);
		}
	}
}
