/*
 * Connects a L1TVNewsContentViewHolder to its item layout. The constructor looks up the image,
 * title and description views by id, checks each type, and stores them on the holder. unbind
 * clears them once and throws IllegalStateException if it is called again.
 */
package at.cyvovio.laola1tv.fragments.pages.viewholders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import at.cyvovio.laola1tv.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class L1TVNewsContentViewHolder_ViewBinding  implements Unbinder {
    private L1TVNewsContentViewHolder target;

    @UiThread
    public L1TVNewsContentViewHolder_ViewBinding(L1TVNewsContentViewHolder target, View source) {
        super();

        this.target = target;

        target.mVideoTeaser = Utils.findRequiredViewAsType(source, R.id.newsContentImage, "field 'mVideoTeaser'", ImageView.class);
        target.mVideoTitle = Utils.findRequiredViewAsType(source, R.id.newsContentTitle, "field 'mVideoTitle'", TextView.class);
        target.mVideoDescription = Utils.findRequiredViewAsType(source, R.id.newsContentDescription, "field 'mVideoDescription'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        L1TVNewsContentViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mVideoTeaser = null;
        target.mVideoTitle = null;
        target.mVideoDescription = null;
    }
}
