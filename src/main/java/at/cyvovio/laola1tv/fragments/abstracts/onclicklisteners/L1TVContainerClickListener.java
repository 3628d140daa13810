package at.cyvovio.laola1tv.fragments.abstracts.onclicklisteners;

import android.view.View;

import at.cyvovio.laola1tv.config.cms.objects.container.L1TVAbsContainerDef;

/**
 * Class which handles the forward of the {@link at.cyvovio.laola1tv.fragments.abstracts.onclicklisteners.IL1TVOnContainerClickListener},
 * since a {@link android.view.View.OnClickListener} only delivers a view,
 * but we need the L1TVAbsContainerDef on a click
 *
 * @see android.view.View.OnClickListener
 */
public class L1TVContainerClickListener implements View.OnClickListener {

	private IL1TVOnContainerClickListener mOnClickListener;
	private L1TVAbsContainerDef mContainerDef;

	public L1TVContainerClickListener(IL1TVOnContainerClickListener onClickListener) {
		this.mOnClickListener = onClickListener;
	}

	public void setContainerDef(L1TVAbsContainerDef containerDef) {
		mContainerDef = containerDef;
	}

	@Override
	public void onClick(final View v) {
		if (mOnClickListener != null) {
			mOnClickListener.onContainerClick(mContainerDef);
		}
	}

}
