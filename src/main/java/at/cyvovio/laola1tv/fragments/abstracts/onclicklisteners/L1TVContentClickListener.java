package at.cyvovio.laola1tv.fragments.abstracts.onclicklisteners;

import android.view.View;

import at.cyvovio.laola1tv.config.cms.objects.contents.L1TVAbsContentDef;

/**
 * Class which is used to handle a click on a {@link L1TVAbsContentDef} within a fragment
 * <br>
 * Regular View.OnClickListener does not deliver a further Object. i.e. Content in this case
 */
public class L1TVContentClickListener implements View.OnClickListener {

	private IL1TVOnContentClickListener mOnClickListener;
	private L1TVAbsContentDef mContentDef;

	public L1TVContentClickListener(IL1TVOnContentClickListener onClickLisetner) {
		this.mOnClickListener = onClickLisetner;
	}

	public void setContentDef(L1TVAbsContentDef contentDef) {
		this.mContentDef = contentDef;
	}

	@Override
	public void onClick(final View v) {
		if (mOnClickListener != null) {
			mOnClickListener.onContentClick(mContentDef);
		}
	}

	public IL1TVOnContentClickListener getListener() {
		return mOnClickListener;
	}
}
