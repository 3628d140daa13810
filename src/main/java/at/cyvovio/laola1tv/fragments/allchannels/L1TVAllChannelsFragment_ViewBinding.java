/*
 * Wires the fragment's annotated view fields to views found by id under the given root, and clears
 * them again on unbind. Each required lookup throws if its view is missing. unbind may run only
 * once; a second call throws because the target is already null.
 */
package at.cyvovio.laola1tv.fragments.allchannels;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import at.cyvovio.laola1tv.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class L1TVAllChannelsFragment_ViewBinding implements Unbinder {
  private L1TVAllChannelsFragment target;

  @UiThread
  public L1TVAllChannelsFragment_ViewBinding(L1TVAllChannelsFragment target, View source) {
    this.target = target;

    target.mErrorTextView = Utils.findRequiredViewAsType(source, R.id.errorText, "field 'mErrorTextView'", TextView.class);
    target.mBackButton = Utils.findRequiredView(source, R.id.allChannelsBackButton, "field 'mBackButton'");
  }

  @Override
  @CallSuper
  public void unbind() {
    L1TVAllChannelsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mErrorTextView = null;
    target.mBackButton = null;
  }
}
