/*
 * Binds the channel and schedule RecyclerViews of L1TVSportchannelHeaderContainerViewHolder on top
 * of the header base binding. unbind clears this class's two fields and then delegates to the base
 * unbind. A second call throws before reaching super.
 */
package at.cyvovio.laola1tv.fragments.pages.viewholders;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import at.cyvovio.laola1tv.R;

import butterknife.internal.Utils;

public class L1TVSportchannelHeaderContainerViewHolder_ViewBinding extends L1TVAbsHeaderContainerViewHolder_ViewBinding {
  private L1TVSportchannelHeaderContainerViewHolder target;

  @UiThread
  public L1TVSportchannelHeaderContainerViewHolder_ViewBinding(
      L1TVSportchannelHeaderContainerViewHolder target, View source) {
    // The base binding is handed only the context, not the source view.
    super(target, source.getContext());
    this.target = target;

    target.mChannelHeaderRecyclerView = Utils.findRequiredViewAsType(source, R.id.headerChannelRecyclerView, "field 'mChannelHeaderRecyclerView'", RecyclerView.class);
    target.mHeaderContentScheduleRecyclerView = Utils.findRequiredViewAsType(source, R.id.headerScheduleRecyclerView, "field 'mHeaderContentScheduleRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    L1TVSportchannelHeaderContainerViewHolder target = this.target;
    // target is checked and nulled before super.unbind, so a repeated call fails here with this
    // class's exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mChannelHeaderRecyclerView = null;
    target.mHeaderContentScheduleRecyclerView = null;

    // Runs after this class's own fields are cleared, letting the base binding release what it
    // bound.
    super.unbind();
  }
}
