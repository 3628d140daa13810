/*
 * Binds the five views of L1TVSocialContentViewHolder (teaser image, title, description, platform
 * title and platform icon) to views looked up by id in the item layout, and clears them again in
 * unbind. The constructor has to run before the holder reads these fields. unbind can succeed once
 * per binding, because it drops its target reference.
 */
package at.cyvovio.laola1tv.fragments.pages.viewholders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import at.cyvovio.laola1tv.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class L1TVSocialContentViewHolder_ViewBinding implements Unbinder {
  private L1TVSocialContentViewHolder target;

  @UiThread
  public L1TVSocialContentViewHolder_ViewBinding(L1TVSocialContentViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception naming the field when the id is absent from
    // source or the view is not of the requested class, so the layout must contain all five ids
    // with matching types.
    target.mTeaser = Utils.findRequiredViewAsType(source, R.id.socialHubContentImage, "field 'mTeaser'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.socialhubContentTitle, "field 'mTitle'", TextView.class);
    target.mDescription = Utils.findRequiredViewAsType(source, R.id.socialhubContentDescription, "field 'mDescription'", TextView.class);
    target.mSocialMediaTitle = Utils.findRequiredViewAsType(source, R.id.socialhubContentPlatformTitle, "field 'mSocialMediaTitle'", TextView.class);
    target.mSocialMediaIcon = Utils.findRequiredViewAsType(source, R.id.socialHubContentIcon, "field 'mSocialMediaIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    L1TVSocialContentViewHolder target = this.target;
    // The target is nulled before the fields are cleared, so a second unbind call throws instead
    // of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTeaser = null;
    target.mTitle = null;
    target.mDescription = null;
    target.mSocialMediaTitle = null;
    target.mSocialMediaIcon = null;
  }
}
