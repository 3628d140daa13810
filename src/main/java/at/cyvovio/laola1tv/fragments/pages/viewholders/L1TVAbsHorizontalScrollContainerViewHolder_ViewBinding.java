/*
 * Looks up the six views of a horizontal scroll container holder by id and fills its two string
 * fields from resources. findRequiredViewAsType fails when a view is missing or of another type.
 * unbind clears the view references and the stored target, so a second call throws
 * IllegalStateException. The string fields are left as they are.
 */
package at.cyvovio.laola1tv.fragments.pages.viewholders;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import at.cyvovio.laola1tv.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class L1TVAbsHorizontalScrollContainerViewHolder_ViewBinding implements Unbinder {

	private L1TVAbsHorizontalScrollContainerViewHolder target;

	@UiThread
	public L1TVAbsHorizontalScrollContainerViewHolder_ViewBinding(L1TVAbsHorizontalScrollContainerViewHolder target, View source) {
		this.target = target;

		// The quoted field name appears in the error raised when the id is absent or the view has
		// another type.
		target.mTitle = Utils.findRequiredViewAsType(source, R.id.containerTitle, "field 'mTitle'", TextView.class);
		target.mVideoListRecyclerView = Utils.findRequiredViewAsType(source, R.id.horizontalContainerRecyclerView, "field 'mVideoListRecyclerView'", RecyclerView.class);
		target.mIcon = Utils.findRequiredViewAsType(source, R.id.containerIcon, "field 'mIcon'", ImageView.class);
		target.mBackground = Utils.findRequiredViewAsType(source, R.id.horizontalContainerBackground, "field 'mBackground'", ImageView.class);
		target.mBackGroundOverlay = Utils.findRequiredViewAsType(source, R.id.horizontalContainerBackgroundOverlay, "field 'mBackGroundOverlay'", ImageView.class);
		target.mContentAdContainer = Utils.findRequiredViewAsType(source, R.id.horizontalContainerContentAdContainer, "field 'mContentAdContainer'", ViewGroup.class);

		Context context = source.getContext();
		Resources res = context.getResources();

		target.mVisibleContentAdString = res.getString(R.string.visible_contentad_contents);
		target.mImageSizeReplacement = res.getString(R.string.image_size_replacement_container_background);
	}

	@CallSuper
	@Override
	public void unbind() {
		// The target is copied locally and then cleared, which is how a repeated unbind is
		// detected.
		L1TVAbsHorizontalScrollContainerViewHolder target = this.target;
		if (target == null)
			throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mTitle = null;
		target.mVideoListRecyclerView = null;
		target.mIcon = null;
		target.mBackground = null;
		target.mBackGroundOverlay = null;
		target.mContentAdContainer = null;
	}
}
