/*
 * A cast mini controller restyled for the app. Both constructors run init, which recolours the
 * progress bar and play/pause button and shows the launcher icon. setIcon loads artwork for a URI
 * in a background task and falls back to the launcher icon when no bitmap arrives. Only one fetch
 * task is kept at a time, and it is cancelled when a new URI arrives or the view leaves the
 * window.
 */
package at.cyvovio.laola1tv.video.chromecast;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ProgressBar;

import at.cyvovio.laola1tv.R;

import com.google.android.libraries.cast.companionlibrary.utils.FetchBitmapTask;
import com.google.android.libraries.cast.companionlibrary.widgets.MiniController;

public class L1TVChromecastMiniController extends MiniController {
	private   Uri         mIconUri;
	private   FetchBitmapTask mFetchBitmapTask;

	public L1TVChromecastMiniController(final Context context, final AttributeSet attributeSet){
		super(context, attributeSet);
		this.init();
	}

	public L1TVChromecastMiniController(final Context context){
		super(context);
		this.init();
	}

	/**
	 * Initializes the view (only if not in edit mode)
	 */
	private void init() {
		// In the layout editor init does nothing, so previews show the parent's unstyled view.
		if (!isInEditMode()){
			((ProgressBar) findViewById(R.id.progressBar)).getProgressDrawable().setColorFilter(ContextCompat
					.getColor(this.getContext(), R.color.l1tv_coral),
					android.graphics.PorterDuff.Mode.SRC_ATOP);
			mSubTitle.setText("");
			mPlayPause.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
			mIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
			mIcon.setImageResource(R.mipmap.ic_launcher);
		}
	}

	@Override
	public void setIcon(final Uri imageUrl) {
		// Passing the current URI again does nothing, so a running or finished load is not
		// restarted.
		if (this.mIconUri != null && this.mIconUri.equals(imageUrl)){
			return;
		}
		this.mIconUri = imageUrl;
		if (mFetchBitmapTask != null){
			this.mFetchBitmapTask.cancel(true);
		}
		mFetchBitmapTask = new FetchBitmapTask(){
			@Override
			protected void onPostExecute(final Bitmap bitmap){
				Bitmap placeholder = bitmap;
				// When the task delivers no bitmap, the launcher icon is decoded and shown
				// instead.
				if (placeholder == null){
					placeholder = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
				}
				setIcon(placeholder);
				// The field is cleared only if no newer task has replaced this one in the
				// meantime.
				if (this == mFetchBitmapTask){
					mFetchBitmapTask = null;
				}
			}
		};
		mFetchBitmapTask.execute(imageUrl);
	}

	@Override
	protected void onDetachedFromWindow() {
		if (mFetchBitmapTask != null){
			mFetchBitmapTask.cancel(true);
			mFetchBitmapTask = null;
		}
		super.onDetachedFromWindow();
	}
}
