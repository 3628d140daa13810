/*
 * Connects a L1TVChannelHeaderContainerViewHolder to its inflated layout. The constructor first
 * sets up the base binding class with the holder and the view's context. It then looks up each
 * required view by id, checks it against the field's type, stores it on the holder, and reads the
 * header image size string from the resources. unbind reverses this once: it drops its reference,
 * nulls the six view fields, and then lets the base class clear its own part.
 */
package at.cyvovio.laola1tv.fragments.pages.viewholders;

import android.content.res.Resources;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import at.cyvovio.laola1tv.R;

import butterknife.internal.Utils;

public class L1TVChannelHeaderContainerViewHolder_ViewBinding extends L1TVAbsHeaderContainerViewHolder_ViewBinding {

    private L1TVChannelHeaderContainerViewHolder target;

    @UiThread
    public L1TVChannelHeaderContainerViewHolder_ViewBinding(L1TVChannelHeaderContainerViewHolder target, View source) {
        super(target, source.getContext());

        this.target = target;

        // findRequiredViewAsType fails when the id is missing from source or the view has another
        // type; the quoted text names the field in that error.
        target.mHeaderContentBackgroundImage = Utils.findRequiredViewAsType(source, R.id.headerContentBackgroundImage, "field 'mHeaderContentBackgroundImage'", ImageView.class);
        target.mHeaderContentScheduleRecyclerView = Utils.findRequiredViewAsType(source, R.id.headerScheduleRecyclerView, "field 'mHeaderContentScheduleRecyclerView'", RecyclerView.class);
        target.mHeaderContentAdContainer =  Utils.findRequiredViewAsType(source, R.id.headerContentAdContainer, "field 'mHeaderContentAdContainer'", ViewGroup.class);
        target.mHeaderContentTitle =  Utils.findRequiredViewAsType(source, R.id.headerContentTitle, "field 'mHeaderContentTitle'", TextView.class);
        target.mHeaderContentDescription =  Utils.findRequiredViewAsType(source, R.id.headerContentDescription, "field 'mHeaderContentDescription'", TextView.class);
        target.mHeaderContentIcon =  Utils.findRequiredViewAsType(source, R.id.headerContentIcon, "field 'mHeaderContentIcon'", ImageView.class);

        Resources res = source.getContext().getResources();
        target.mImageSizeReplacement = res.getString(R.string.image_size_replacement_header);
    }

    @Override
    public void unbind() {
        L1TVChannelHeaderContainerViewHolder target = this.target;

        // A second unbind on the same binding throws here, because target was set to null by the
        // first call.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;

        target.mHeaderContentBackgroundImage = null;
        target.mHeaderContentScheduleRecyclerView = null;
        target.mHeaderContentAdContainer = null;
        target.mHeaderContentTitle = null;
        target.mHeaderContentDescription = null;
        target.mHeaderContentIcon = null;

        // The base class's fields are cleared only after this class's own fields, which completes
        // the teardown.
        super.unbind();
    }
}
