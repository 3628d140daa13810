/*
 * Generated binding that connects the five views of a live stream row to the holder's fields by id
 * and later clears them. Construction looks each view up in the given source, and unbind sets
 * every field to null and can run only once.
 */
package at.cyvovio.laola1tv.fragments.liveschedule.viewholders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import at.cyvovio.laola1tv.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class L1TVLiveScheduleStreamContentViewHolder_ViewBinding implements Unbinder {
  private L1TVLiveScheduleStreamContentViewHolder target;

  @UiThread
  public L1TVLiveScheduleStreamContentViewHolder_ViewBinding(L1TVLiveScheduleStreamContentViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, so the row layout must
    // contain all five views.
    target.mStreamDescription = Utils.findRequiredViewAsType(source, R.id.liveStreamContentDescription, "field 'mStreamDescription'", TextView.class);
    target.mStreamTitle = Utils.findRequiredViewAsType(source, R.id.liveStreamContentTitle, "field 'mStreamTitle'", TextView.class);
    target.mStreamSportIcon = Utils.findRequiredViewAsType(source, R.id.liveStreamContentSportIcon, "field 'mStreamSportIcon'", ImageView.class);
    target.mStreamLeagueIcon = Utils.findRequiredViewAsType(source, R.id.liveStreamContentLeagueIcon, "field 'mStreamLeagueIcon'", ImageView.class);
    target.mStreamTime = Utils.findRequiredViewAsType(source, R.id.liveStreamContentTime, "field 'mStreamTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    L1TVLiveScheduleStreamContentViewHolder target = this.target;
    // target is nulled before the fields, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the holder's references to the row's views.
    target.mStreamDescription = null;
    target.mStreamTitle = null;
    target.mStreamSportIcon = null;
    target.mStreamLeagueIcon = null;
    target.mStreamTime = null;
  }
}
