/*
 * Keeps any AnimationDrawable set as this view's image or background running only while the view
 * is VISIBLE and its window has focus. Both Android callbacks re-check these two conditions and
 * then start or stop each drawable.
 */
package com.galvovik.advantage;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

class
LoadingAnimationImageView extends ImageView {
	
	LoadingAnimationImageView(Context context) {
		super(context);
	}
	
	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		updateAnimationsState();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		updateAnimationsState();
	}
	
	private void
	updateAnimationsState() {
		updateAnimationState(getDrawable());
		updateAnimationState(getBackground());
	}
	
	/**
	 * Starts or stops the animation
	 */
	private void
	updateAnimationState(Drawable drawable) {
		
		if(drawable != null && drawable instanceof AnimationDrawable) {
			// Both conditions are read again here rather than taken from the callback's arguments,
			// so either callback gives the same result.
			boolean startAnimation = getVisibility() == VISIBLE && hasWindowFocus();
			
			AnimationDrawable animationDrawable = (AnimationDrawable)drawable;
			
			if(startAnimation) {
				animationDrawable.start();
			} else {
				animationDrawable.stop();
			}
		}
		
	}
}
