/*
 * Binds the title, icon and grid RecyclerView of L1TVSocialhubContainerViewHolder by id and fills
 * its column count from resources. unbind releases the three view fields once; a second call
 * throws.
 */
package at.cyvovio.laola1tv.fragments.pages.viewholders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import at.cyvovio.laola1tv.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class L1TVSocialhubContainerViewHolder_ViewBinding implements Unbinder {
  private L1TVSocialhubContainerViewHolder target;

  @UiThread
  public L1TVSocialhubContainerViewHolder_ViewBinding(L1TVSocialhubContainerViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the id is missing or the view has
    // another type.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.containerTitle, "field 'mTitle'", TextView.class);
    target.mVideoListRecyclerView = Utils.findRequiredViewAsType(source, R.id.socialhubContainerRecyclerView, "field 'mVideoListRecyclerView'", RecyclerView.class);
    target.mIcon = Utils.findRequiredViewAsType(source, R.id.containerIcon, "field 'mIcon'", ImageView.class);
    // gridCols comes from the social_grid_cols integer resource rather than from a view, and as a
    // primitive it is not reset in unbind.
    target.gridCols = source.getContext().getResources().getInteger(R.integer.social_grid_cols);
  }

  @Override
  @CallSuper
  public void unbind() {
    L1TVSocialhubContainerViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind throw the "Bindings already cleared" exception.
    this.target = null;

    target.mTitle = null;
    target.mVideoListRecyclerView = null;
    target.mIcon = null;
  }
}
