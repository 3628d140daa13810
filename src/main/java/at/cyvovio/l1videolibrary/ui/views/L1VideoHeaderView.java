/*
 * Draws a header bar with a video title and a share button, pinned to the top of an anchor layout.
 * setAnchorView must run before setTitle, setShareUrl or show, because it inflates the layout that
 * provides titleView and shareButton. show makes the bar visible only when there is a title or a
 * visible share button. When shouldHide is set, show also schedules a FADE_OUT message, and the
 * handler answers it with hide() once the timeout passes. Touch and trackball events call show
 * again, which restarts that timeout.
 */
package at.cyvovio.l1videolibrary.ui.views;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import at.cyvovio.l1videolibrary.R;

import java.lang.ref.WeakReference;

public class L1VideoHeaderView extends FrameLayout {
	/**
	 * While this is false, show never schedules the auto-hide, so the bar stays until hide is
	 * called directly.
	 */
	private boolean shouldHide = false;

	private static final int FADE_OUT = 1;
	private static final int DEFAULT_TIMEOUT = 3000;

	private View					rootView;
	private TextView				titleView;
	private ImageButton				shareButton;
	private String					shareUrl;
	private String					shareSubject;
	private ViewGroup 				anchorView;
	private Context                 ctx;

	/**
	 * The Handler uses the looper of the thread that builds the view, so FADE_OUT is handled on
	 * that thread. It holds this view only weakly, so a pending delayed message does not keep a
	 * discarded header alive.
	 */
	private Handler    mHandler = new MessageHandler(this);

	public L1VideoHeaderView(Context context) {
		super(context);
		this.init(context);
	}

	public L1VideoHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init(context);
	}

	public L1VideoHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.init(context);
	}

	private void init (Context ctx) {
		this.ctx = ctx;
	}

	public void setAnchorView (ViewGroup view) {
		this.anchorView = view;

		FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		// Existing children are cleared first, so each call installs a single freshly inflated
		// header instead of stacking copies.
		this.removeAllViews();

		View v = makeHeaderView();
		addView(v, frameParams);

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP);
		// The header spans the full anchor width with wrapped height. Gravity.TOP only takes
		// effect when the anchor is a FrameLayout.
		this.anchorView.addView(this, lp);
	}

	public void setTitle (String title) {
		this.titleView.setText(title);
	}

	public void setShareUrl (String shareUrl){
		this.shareUrl = shareUrl;
		// A non-null URL shows the button. A null URL leaves it at whatever visibility it already
		// has.
		if(shareUrl != null){
			this.shareButton.setVisibility(VISIBLE);
		}
	}

	public void setShareSubject (String shareSubject){
		this.shareSubject = shareSubject;
	}

	public void setShouldHide (boolean should) {
		this.shouldHide = should;
	}

	protected View makeHeaderView() {
		LayoutInflater inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated without a parent, so the params of its XML root are not applied;
		// setAnchorView supplies MATCH_PARENT params instead.
		rootView = inflater.inflate(R.layout.player_header, null);
		initControllerView();
		return rootView;
	}

	protected void initControllerView() {

		titleView = (TextView) rootView.findViewById(R.id.videoTitle);
		shareButton = (ImageButton) rootView.findViewById(R.id.share);

		shareButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				Intent shareIntent = new Intent();
				shareIntent.setAction(Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				// When no subject has been set, the videoShareSubject string resource is used as
				// the subject.
				shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubject == null ? getContext().getString(R.string.videoShareSubject):shareSubject);
				shareIntent.putExtra(Intent.EXTRA_TEXT, shareUrl);
				getContext().startActivity(Intent.createChooser(shareIntent, getContext().getString(R.string.shareVia)));
			}
		});
	}

	public void show () {
		show(DEFAULT_TIMEOUT);
	}

	public void show (int timeout) {
		// An empty or missing title with a hidden share button hides the bar and returns before
		// any auto-hide is scheduled. An empty title with a visible share button still shows the
		// bar.
		if(titleView.getText() == null || titleView.getText().toString().isEmpty()){
			if(shareButton.getVisibility() == VISIBLE){
				setVisibility(VISIBLE);
			}else {
				setVisibility(GONE);
				return;
			}
		}else{
			setVisibility(VISIBLE);
		}

		if (shouldHide) {
			Message msg = mHandler.obtainMessage(FADE_OUT);
			// A timeout of 0 schedules nothing new, and any FADE_OUT already pending stays queued.
			if (timeout != 0) {
				// Earlier hides are removed before the new one is queued, so repeated calls push
				// the hide back. For example, show at 0 s and again at 2 s hides the bar at 5 s
				// with the default 3000 ms.
				mHandler.removeMessages(FADE_OUT);
				mHandler.sendMessageDelayed(msg, timeout);
			}
		}
	}

	public void hide() {
		setVisibility(GONE);
	}

	@Override
	public boolean onTouchEvent(@NonNull MotionEvent ev) {
		show(DEFAULT_TIMEOUT);
		// Returning true consumes the touch, so it does not reach views underneath the header.
		return true;
	}

	@Override
	public boolean onTrackballEvent(MotionEvent ev) {
		show(DEFAULT_TIMEOUT);
		return false;
	}

	static private class MessageHandler extends Handler {
		private final WeakReference<L1VideoHeaderView> mView;

		MessageHandler(L1VideoHeaderView v) {
			mView = new WeakReference<L1VideoHeaderView>(v);
		}

		@Override
		public void handleMessage(Message msg) {
			L1VideoHeaderView ctrlView = mView.get();
			// If the view has already been garbage-collected, the message is simply dropped.
			if (ctrlView == null) return;

			switch (msg.what) {
				case FADE_OUT:
					ctrlView.hide();
					break;
			}
		}
	}
}
