/*
 * Fills the block content view holder's four views and its teaser image-size string from the given
 * item view, and clears the view fields again on unbind. The constructor must run before the
 * holder's fields are used. unbind works only once, because it drops the stored target and a
 * second call finds none and throws.
 */
package at.cyvovio.laola1tv.fragments.block.viewholders;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import at.cyvovio.laola1tv.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class L1TVBlockContentContentViewHolder_ViewBinding implements Unbinder {
    private L1TVBlockContentContentViewHolder target;

    @UiThread
    public L1TVBlockContentContentViewHolder_ViewBinding(L1TVBlockContentContentViewHolder target,
                                                         View source) {
        this.target = target;
        // Each lookup searches the source view tree by id and casts to the expected type; the
        // quoted field name only appears in the error raised when the view is missing or has
        // another type.
        target.mVideoTeaser = Utils.findRequiredViewAsType(source, R.id.automatedContentImage, "field 'mVideoTeaser'", ImageView.class);
        target.mVideoTitle = Utils.findRequiredViewAsType(source, R.id.automatedContentTitle, "field 'mVideoTitle'", TextView.class);
        target.mVideoIcon = Utils.findRequiredViewAsType(source, R.id.automatedContentIcon, "field 'mVideoIcon'", ImageView.class);
        target.mLiveIn = Utils.findRequiredViewAsType(source, R.id.automatedContentLiveIn, "field 'mLiveIn'", TextView.class);
        // The string resource is read through the source view's context, so it follows that view's
        // resources.
        Context context = source.getContext();
        target.mImageSizeReplacement = context.getResources()
            .getString(R.string.image_size_replacement_teaser);
    }

    @Override
    @CallSuper
    public void unbind() {
        L1TVBlockContentContentViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing the stored target before the fields makes any later unbind call hit the check
        // above.
        this.target = null;

        // Only the view fields are reset; the resource string stays on the holder.
        target.mVideoTeaser = null;
        target.mVideoTitle = null;
        target.mVideoIcon = null;
        target.mLiveIn = null;
    }
}
