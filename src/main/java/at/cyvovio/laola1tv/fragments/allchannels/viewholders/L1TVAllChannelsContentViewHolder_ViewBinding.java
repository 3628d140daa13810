/*
 * Assigns the holder's ButterKnife-annotated image and title fields from views found by id in the
 * item view, and sets them back to null on unbind.
 */
package at.cyvovio.laola1tv.fragments.allchannels.viewholders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import at.cyvovio.laola1tv.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class L1TVAllChannelsContentViewHolder_ViewBinding implements Unbinder {
  private L1TVAllChannelsContentViewHolder target;

  @UiThread
  public L1TVAllChannelsContentViewHolder_ViewBinding(L1TVAllChannelsContentViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type, so a layout
    // mismatch fails when the holder is bound.
    target.channelGridImage = Utils.findRequiredViewAsType(source, R.id.channelGridItemIcon, "field 'channelGridImage'", ImageView.class);
    target.channelGridTitle = Utils.findRequiredViewAsType(source, R.id.channelGridItemTitle, "field 'channelGridTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    L1TVAllChannelsContentViewHolder target = this.target;
    // The target reference is dropped on the first call, so unbinding twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.channelGridImage = null;
    target.channelGridTitle = null;
  }
}
