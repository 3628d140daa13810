/*
 * Fills mVisibleSuperBannerString of a header container holder from the string resources. No views
 * are looked up, so unbind has nothing to clear.
 */
package at.cyvovio.laola1tv.fragments.pages.viewholders;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import at.cyvovio.laola1tv.R;

import butterknife.Unbinder;

public class L1TVAbsHeaderContainerViewHolder_ViewBinding implements Unbinder {

	@Deprecated
	@UiThread
	public L1TVAbsHeaderContainerViewHolder_ViewBinding(L1TVAbsHeaderContainerViewHolder binding, View source) {
		// The View variant only takes the view's Context and delegates to the Context constructor.
		this(binding, source.getContext());
	}

	@UiThread
	public L1TVAbsHeaderContainerViewHolder_ViewBinding(L1TVAbsHeaderContainerViewHolder binding, Context context) {
		Resources res = context.getResources();
		binding.mVisibleSuperBannerString = res.getString(R.string.visible_superbanner_contents);
	}

	@CallSuper
	@Override
	public void unbind() {
	}
}
