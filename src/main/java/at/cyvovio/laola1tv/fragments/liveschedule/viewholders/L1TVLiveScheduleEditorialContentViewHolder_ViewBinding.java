/*
 * Connects the four views of an editorial holder to their ids in the item layout, and reads the
 * teaser size replacement string from the resources of the view's context. unbind releases the
 * view fields and may be called only once; the string field keeps its value.
 */
package at.cyvovio.laola1tv.fragments.liveschedule.viewholders;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import at.cyvovio.laola1tv.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class L1TVLiveScheduleEditorialContentViewHolder_ViewBinding implements Unbinder {
  private L1TVLiveScheduleEditorialContentViewHolder target;

  @UiThread
  public L1TVLiveScheduleEditorialContentViewHolder_ViewBinding(L1TVLiveScheduleEditorialContentViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if its id is absent or the view has another type; the badge is accepted
    // as any ViewGroup.
    target.mEditorialTeaser = Utils.findRequiredViewAsType(source, R.id.editorialContentImage, "field 'mEditorialTeaser'", ImageView.class);
    target.mEditorialDate = Utils.findRequiredViewAsType(source, R.id.editorialContentDate, "field 'mEditorialDate'", TextView.class);
    target.mEditorialLiveBadge = Utils.findRequiredViewAsType(source, R.id.editorialContentLiveBadge, "field 'mEditorialLiveBadge'", ViewGroup.class);
    target.mEditorialTitle = Utils.findRequiredViewAsType(source, R.id.editorialContentTitle, "field 'mEditorialTitle'", TextView.class);

    Context context = source.getContext();
    Resources res = context.getResources();

    // The string is read once per holder, so it follows the configuration that is current when the
    // holder is made.
    target.mImageSizeReplacement = res.getString(R.string.image_size_replacement_teaser);
  }

  @Override
  @CallSuper
  public void unbind() {
    L1TVLiveScheduleEditorialContentViewHolder target = this.target;
    // Clearing target first makes any later unbind throw instead of nulling the fields a second
    // time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEditorialTeaser = null;
    target.mEditorialDate = null;
    target.mEditorialLiveBadge = null;
    target.mEditorialTitle = null;
  }
}
