package com.galvovik.advantage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galvovik.advantage.util.Log;

/**
 * The close button area of an ad (top right of the Core, the expand/resize popups and the
 * interstitial). It holds one close indicator: by default a drawn filled circle with an x, or
 * the drawable the publisher sets through {@link Core#setCloseIndicator(int)}. A click on the
 * area is handled by the listener Core sets (Core.close).
 */
class CloseArea extends LinearLayout {

	/** Side length of the close area in dip. */
	private static final int SIZE_DIP = 50;

	private final Core core;
	private final ImageView closeIndicator;

	CloseArea(Context context, Core core) {
		super(context);
		this.core = core;

		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER);
		setBackgroundColor(AdvantageColor.CLOSEAREA);

		float density = context.getResources().getDisplayMetrics().density;
		int size = (int) (SIZE_DIP * density);
		setMinimumWidth(size);
		setMinimumHeight(size);

		closeIndicator = new DefaultCloseIndicator(context);
		closeIndicator.setBackgroundColor(AdvantageColor.CLOSEINDICATOR);
		addView(closeIndicator, new LinearLayout.LayoutParams(size, size));

		setVisibility(View.GONE);
	}

	/**
	 * Replaces the drawn close indicator by the given drawable resource; 0 restores the drawn one.
	 */
	void setCloseIndicator(int closeIndicatorID) {
		try {
			closeIndicator.setImageResource(closeIndicatorID);
		} catch (Exception e) {
			Log.w("setCloseIndicator(): Exception=" + e.getMessage());
		}
	}

	/**
	 * Shows the close area, unless the creative draws its own close button (useCustomClose).
	 */
	void showCloseArea() {
		if (core != null && core.getUseCustomClose()) {
			Log.l("showCloseArea(): creative uses a custom close button.");
			hideCloseArea();
			return;
		}
		setVisibility(View.VISIBLE);
		bringToFront();
	}

	/**
	 * CoreHandler.doResize makes the area transparent until the close button has been positioned;
	 * positioning sets new layout params (Helper.setCustomCloseButtonAtPosition), so the area
	 * becomes opaque again here.
	 */
	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		super.setLayoutParams(params);
		setAlpha(1.0f);
	}

	void hideCloseArea() {
		setVisibility(View.GONE);
	}

	/**
	 * ImageView that draws a filled circle with an x as long as no drawable is set.
	 */
	private static class DefaultCloseIndicator extends ImageView {
		private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Paint crossPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		DefaultCloseIndicator(Context context) {
			super(context);
			circlePaint.setColor(0xCC000000);
			circlePaint.setStyle(Paint.Style.FILL);
			crossPaint.setColor(0xFFFFFFFF);
			crossPaint.setStyle(Paint.Style.STROKE);
			crossPaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			if (getDrawable() != null) {
				super.onDraw(canvas);
				return;
			}
			float cx = getWidth() / 2f;
			float cy = getHeight() / 2f;
			float radius = Math.min(cx, cy) * 0.6f;
			canvas.drawCircle(cx, cy, radius, circlePaint);
			float arm = radius * 0.5f;
			canvas.drawLine(cx - arm, cy - arm, cx + arm, cy + arm, crossPaint);
			canvas.drawLine(cx - arm, cy + arm, cx + arm, cy - arm, crossPaint);
		}
	}
}
