/*
 * Shows an overlay ad by inflating the layout named in an overlay result and placing it across the
 * bottom third of the given frame. videoStart inflates the view, and resize re-adds it at a height
 * taken from the frame's measured height. Showing and hiding toggle the frame's visibility and
 * resize again. It has no playback state of its own.
 */
package at.cyvovio.l1videolibrary.ui;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import at.cyvovio.l1videolibrary.result.L1VideoOverlayProcessResult;
import at.cyvovio.l1videolibrary.result.L1VideoProcessResult;

public class L1OverlayVideoController extends L1VideoController {

	private FrameLayout webviewFrame;
	private View inflatedAd;

	private L1MidrollVideoController.OnMidrollCompleteListener mOnMidrollCompleteListener = null;

	private L1VideoOverlayProcessResult currentVideo;

	public L1OverlayVideoController(L1VideoManager manager,
			FrameLayout webviewFrame) {
		super(manager);
		this.webviewFrame = webviewFrame;
	}

	public void setOnMidrollCompleteListener(
			L1MidrollVideoController.OnMidrollCompleteListener onMidrollCompleteListener) {
		mOnMidrollCompleteListener = onMidrollCompleteListener;
	}

	@Override
	public void videoStart(final L1VideoProcessResult result) {
		// The result must be an L1VideoOverlayProcessResult or this cast throws
		// ClassCastException.
		this.currentVideo = (L1VideoOverlayProcessResult) result;
		inflatedAd = LayoutInflater.from(webviewFrame.getContext()).inflate(
				currentVideo.getAdLayoutId(), null);
		resize();
	}

	/**
	 * Example: a frame measured at 900 px holds the ad at 300 px, full width, at the bottom; an
	 * unmeasured frame gives height 0. The frame is cleared first, so the ad is never added twice.
	 */
	public void resize() {
		if (inflatedAd != null) {
			webviewFrame.removeAllViews();
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					webviewFrame.getMeasuredHeight() / 3, Gravity.BOTTOM);
			inflatedAd.setLayoutParams(lp);
			webviewFrame.addView(inflatedAd);
		}
	}

	@Override
	public void videoPause() {
	}

	@Override
	public void videoResume() {
	}

	@Override
	public boolean isPlaying() {
		return false;
	}

	@Override
	public void showYourself() {
		webviewFrame.setVisibility(View.VISIBLE);
		resize();
	}

	@Override
	public void hideYourself() {
		// INVISIBLE, unlike GONE, keeps the frame in layout, so its measured height stays usable
		// by resize.
		webviewFrame.setVisibility(View.INVISIBLE);
		resize();
	}

	@Override
	public void videoStop() {
		hideYourself();
	}

	@Override
	public void onDestroy() {

	}
}
