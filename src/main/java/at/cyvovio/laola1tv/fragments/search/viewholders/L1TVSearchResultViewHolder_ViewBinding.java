/*
 * Looks up the holder's image and title views by id in the row's view and assigns them to its
 * fields. unbind clears both fields and the target reference, so a second unbind throws
 * IllegalStateException.
 */
package at.cyvovio.laola1tv.fragments.search.viewholders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import at.cyvovio.laola1tv.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class L1TVSearchResultViewHolder_ViewBinding implements Unbinder {
  private L1TVSearchResultViewHolder target;

  @UiThread
  public L1TVSearchResultViewHolder_ViewBinding(L1TVSearchResultViewHolder target, View source) {
    this.target = target;

    // Throws if the id is missing from the layout or the view has another type; the quoted field
    // name is used in that error message.
    target.imageIV = Utils.findRequiredViewAsType(source, R.id.searchResultImage, "field 'imageIV'", ImageView.class);
    target.titleTV = Utils.findRequiredViewAsType(source, R.id.searchResultTitle, "field 'titleTV'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    L1TVSearchResultViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageIV = null;
    target.titleTV = null;
  }
}
