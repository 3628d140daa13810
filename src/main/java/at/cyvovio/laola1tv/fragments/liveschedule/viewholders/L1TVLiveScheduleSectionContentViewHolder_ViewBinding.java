/*
 * Generated binding that sets the section holder's date label from its row view and clears it
 * again; the constructor looks the view up, and unbind resets the field.
 */
package at.cyvovio.laola1tv.fragments.liveschedule.viewholders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import at.cyvovio.laola1tv.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class L1TVLiveScheduleSectionContentViewHolder_ViewBinding implements Unbinder {
  private L1TVLiveScheduleSectionContentViewHolder target;

  @UiThread
  public L1TVLiveScheduleSectionContentViewHolder_ViewBinding(L1TVLiveScheduleSectionContentViewHolder target,
      View source) {
    this.target = target;

    // Throws if the source view has no TextView with this id, naming mDate in the message.
    target.mDate = Utils.findRequiredViewAsType(source, R.id.date, "field 'mDate'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    L1TVLiveScheduleSectionContentViewHolder target = this.target;
    // target is set to null on the first call, so a second unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDate = null;
  }
}
