/*
 * Binds the about fragment's pager and tab strip fields to views of the inflated layout, and
 * clears them again on unbind.
 */
package at.cyvovio.laola1tv.fragments.about;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.view.View;

import at.cyvovio.laola1tv.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class L1TVAboutFragment_ViewBinding  implements Unbinder {

	private L1TVAboutFragment target;

	@UiThread
	public L1TVAboutFragment_ViewBinding(L1TVAboutFragment target, View source) {
		this.target = target;

		// The lookup throws if the id is missing or has the wrong type; the quoted field name only
		// serves that error message.
		target.aboutPager = Utils.findRequiredViewAsType(source, R.id.aboutPager, "field 'aboutPager'", ViewPager.class);
		target.aboutPagerTabStrip = Utils.findRequiredViewAsType(source, R.id.aboutPagerHeader, "field 'aboutPagerTabStrip'", PagerTabStrip.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		L1TVAboutFragment target = this.target;
		// A second unbind on the same binding throws.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		// Nulling the fields lets the fragment's own checks, such as setData's aboutPager guard,
		// see that the view is gone.
		this.target = null;
		target.aboutPager = null;
		target.aboutPagerTabStrip = null;
	}

}
