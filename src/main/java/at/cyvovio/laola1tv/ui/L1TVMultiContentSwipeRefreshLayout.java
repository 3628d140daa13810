package at.cyvovio.laola1tv.ui;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;

/**
 * SwipeRefreshLayout holding more than one scrolling view: pull-to-refresh may only start when none of
 * the children named by {@link #setSwipeableChildren(int...)} can still scroll up. Without such children
 * it behaves like a plain SwipeRefreshLayout.
 */
public class L1TVMultiContentSwipeRefreshLayout extends SwipeRefreshLayout {

	private View[] mSwipeableChildren;

	public L1TVMultiContentSwipeRefreshLayout(Context context) {
		super(context);
	}

	public L1TVMultiContentSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param ids ids of the scrolling views inside this layout that decide whether a pull may refresh
	 */
	public void setSwipeableChildren(final int... ids) {
		mSwipeableChildren = new View[ids.length];
		for (int i = 0; i < ids.length; i++) {
			mSwipeableChildren[i] = findViewById(ids[i]);
		}
	}

	@Override
	public boolean canChildScrollUp() {
		if (mSwipeableChildren != null && mSwipeableChildren.length > 0) {
			for (View view : mSwipeableChildren) {
				if (view != null && view.isShown() && view.canScrollVertically(-1)) {
					return true;
				}
			}
			return false;
		}
		return super.canChildScrollUp();
	}
}
