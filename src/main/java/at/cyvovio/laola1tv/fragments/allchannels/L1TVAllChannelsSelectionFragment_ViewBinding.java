/*
 * Assigns the fragment's recycler view field from the view with the channel selection id under the
 * given root, failing if that view is absent, and sets the field back to null on unbind. A second
 * unbind throws an IllegalStateException, since the first one clears the stored target.
 */
package at.cyvovio.laola1tv.fragments.allchannels;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import at.cyvovio.laola1tv.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class L1TVAllChannelsSelectionFragment_ViewBinding implements Unbinder {
  private L1TVAllChannelsSelectionFragment target;

  @UiThread
  public L1TVAllChannelsSelectionFragment_ViewBinding(L1TVAllChannelsSelectionFragment target,
      View source) {
    this.target = target;

    target.mChannelSelectionRecyclerView = Utils.findRequiredViewAsType(source, R.id.channelSelectionRecyclerView, "field 'mChannelSelectionRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    L1TVAllChannelsSelectionFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mChannelSelectionRecyclerView = null;
  }
}
