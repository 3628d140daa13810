/*
 * Base holder for a single content item in a RecyclerView. The constructor binds the annotated
 * views and keeps the context and the shared measurements. setOnContentClickListener wraps a
 * callback and attaches it to the whole row, and bindObject passes each bound content definition
 * to that wrapper before the subclass's fillLayout draws it. Call setOnContentClickListener before
 * bindObject, or the row has no wrapper and stays unclickable.
 */
package at.cyvovio.laola1tv.fragments.abstracts.viewholders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import at.cyvovio.laola1tv.config.cms.objects.contents.L1TVAbsContentDef;
import at.cyvovio.laola1tv.fragments.abstracts.onclicklisteners.IL1TVOnContentClickListener;
import at.cyvovio.laola1tv.fragments.abstracts.onclicklisteners.L1TVContentClickListener;
import at.cyvovio.laola1tv.utils.L1TVLayoutUtils;

import butterknife.ButterKnife;

public abstract class L1TVAbsContentViewHolder extends RecyclerView.ViewHolder {

    private L1TVContentClickListener mContentClickListener;
    private Context mContext;
    private L1TVLayoutUtils.L1TVMeasurements mMeasurements;

    public L1TVAbsContentViewHolder(View itemView, L1TVLayoutUtils.L1TVMeasurements measurements) {
        super(itemView);

        ButterKnife.bind(this, itemView);

        mContext = itemView.getContext();
        mMeasurements = measurements;
    }

    public void setOnContentClickListener(IL1TVOnContentClickListener contentClickListener) {
        // A null callback leaves any earlier wrapper and its row click handler in place.
        if (contentClickListener != null) {
            mContentClickListener = new L1TVContentClickListener(contentClickListener);

            itemView.setOnClickListener(mContentClickListener);
        }
    }

    public void bindObject(L1TVAbsContentDef contentDef)
    {
        // Without a listener the layout is still filled; only the click target is skipped.
        if (mContentClickListener != null)
            mContentClickListener.setContentDef(contentDef);

        // load view specific layout
        fillLayout(contentDef);
    }

    protected abstract void fillLayout(L1TVAbsContentDef contentDef);

    protected Context getContext() {
        return mContext;
    }

    protected L1TVLayoutUtils.L1TVMeasurements getMeasurements() {
        return mMeasurements;
    }
}
