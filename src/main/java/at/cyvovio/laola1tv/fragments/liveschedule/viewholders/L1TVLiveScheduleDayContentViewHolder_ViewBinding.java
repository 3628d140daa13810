/*
 * Connects the three text fields of a day holder to the views in its item layout, and later
 * releases them. The constructor fills the fields by id, and unbind clears them and may be called
 * only once.
 */
package at.cyvovio.laola1tv.fragments.liveschedule.viewholders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import at.cyvovio.laola1tv.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class L1TVLiveScheduleDayContentViewHolder_ViewBinding implements Unbinder {
  private L1TVLiveScheduleDayContentViewHolder target;

  @UiThread
  public L1TVLiveScheduleDayContentViewHolder_ViewBinding(L1TVLiveScheduleDayContentViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view is not a
    // TextView, and names the field in its message.
    target.mDay = Utils.findRequiredViewAsType(source, R.id.calendarDay, "field 'mDay'", TextView.class);
    target.mWeekDay = Utils.findRequiredViewAsType(source, R.id.weekDay, "field 'mWeekDay'", TextView.class);
    target.mMonth = Utils.findRequiredViewAsType(source, R.id.month, "field 'mMonth'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    L1TVLiveScheduleDayContentViewHolder target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDay = null;
    target.mWeekDay = null;
    target.mMonth = null;
  }
}
