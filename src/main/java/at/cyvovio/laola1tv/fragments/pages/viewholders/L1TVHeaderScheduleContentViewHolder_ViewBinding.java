/*
 * Connects a L1TVHeaderScheduleContentViewHolder to its item layout by looking up the icon, live
 * badge, category, title and date views by id, checking each type, and storing them on the holder.
 * unbind works only once: it drops its reference to the holder and nulls those five fields, and a
 * second call throws IllegalStateException. This class implements Unbinder directly, so there is
 * no base binding to call.
 */
package at.cyvovio.laola1tv.fragments.pages.viewholders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import at.cyvovio.laola1tv.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class L1TVHeaderScheduleContentViewHolder_ViewBinding implements Unbinder {
    private L1TVHeaderScheduleContentViewHolder target;

    @UiThread
    public L1TVHeaderScheduleContentViewHolder_ViewBinding(L1TVHeaderScheduleContentViewHolder target, View source) {
        this.target = target;

        target.mStreamIcon = Utils.findRequiredViewAsType(source, R.id.liveStreamContentIcon, "field 'mStreamIcon'", ImageView.class);
        target.mStreamLiveBadge = Utils.findRequiredViewAsType(source, R.id.liveStreamContentLiveBadge, "field 'mStreamLiveBadge'", ViewGroup.class);
        target.mStreamCategory = Utils.findRequiredViewAsType(source, R.id.liveStreamContentCategory, "field 'mStreamCategory'", TextView.class);
        target.mStreamTitle = Utils.findRequiredViewAsType(source, R.id.liveStreamContentTitle, "field 'mStreamTitle'", TextView.class);
        target.mStreamDate = Utils.findRequiredViewAsType(source, R.id.liveStreamContentDate, "field 'mStreamDate'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        L1TVHeaderScheduleContentViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mStreamIcon = null;
        target.mStreamLiveBadge = null;
        target.mStreamCategory = null;
        target.mStreamTitle = null;
        target.mStreamDate = null;
    }
}
