/*
 * Binds the feedback activity's four view fields by looking up their ids in a source view, which
 * is the window's decor view by default, and clears them again on unbind. findRequiredViewAsType
 * fails during binding if a view is missing or has the wrong type, and names the field in its
 * message.
 */
package at.cyvovio.laola1tv.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import at.cyvovio.laola1tv.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class L1TVFeedbackActivity_ViewBinding implements Unbinder {
  private L1TVFeedbackActivity target;

  @UiThread
  public L1TVFeedbackActivity_ViewBinding(L1TVFeedbackActivity target) {
    // Passing the decor view means the whole window's hierarchy is searched for the ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public L1TVFeedbackActivity_ViewBinding(L1TVFeedbackActivity target, View source) {
    this.target = target;

    target.msg = Utils.findRequiredViewAsType(source, R.id.feedback_msg, "field 'msg'", EditText.class);
    target.version = Utils.findRequiredViewAsType(source, R.id.feedback_version, "field 'version'", EditText.class);
    target.device = Utils.findRequiredViewAsType(source, R.id.feedback_device, "field 'device'", EditText.class);
    target.send = Utils.findRequiredViewAsType(source, R.id.feedback_send, "field 'send'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    L1TVFeedbackActivity target = this.target;
    // target is set to null on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the activity's references to the views.
    target.msg = null;
    target.version = null;
    target.device = null;
    target.send = null;
  }
}
