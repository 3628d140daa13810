/*
 * Binds a mixed list of content definitions and Date values to a RecyclerView, where each Date
 * stands for a section header between contents. getItemViewType gives every non-content entry the
 * section type, onCreateViewHolder picks the holder for that type, and onBindViewHolder casts the
 * list entry to match the holder it receives. The orientation passed to the constructor fixes the
 * content layout: portrait uses the stream layout, and anything else uses the editorial layout
 * with computed image measurements. The click listener is read when holders are created, so
 * setOnContentClickListener must be called before the list is shown.
 */
package at.cyvovio.laola1tv.fragments.liveschedule.adapters;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import at.cyvovio.laola1tv.R;
import at.cyvovio.laola1tv.config.cms.objects.contents.L1TVAbsContentDef;
import at.cyvovio.laola1tv.fragments.abstracts.onclicklisteners.IL1TVOnContentClickListener;
import at.cyvovio.laola1tv.fragments.abstracts.onclicklisteners.IL1TVOnPageItemClickListener;
import at.cyvovio.laola1tv.fragments.abstracts.onclicklisteners.L1TVPageItemClickListener;
import at.cyvovio.laola1tv.fragments.abstracts.viewholders.L1TVAbsContentViewHolder;
import at.cyvovio.laola1tv.fragments.liveschedule.viewholders.L1TVLiveScheduleEditorialContentViewHolder;
import at.cyvovio.laola1tv.fragments.liveschedule.viewholders.L1TVLiveScheduleSectionContentViewHolder;
import at.cyvovio.laola1tv.fragments.liveschedule.viewholders.L1TVLiveScheduleStreamContentViewHolder;
import at.cyvovio.laola1tv.utils.L1TVLayoutUtils;

import java.util.Date;
import java.util.List;

/**
 * This {@link android.support.v7.widget.RecyclerView.Adapter} is responsible to provide a binding from
 * live schedule contents and date sections to views that are displayed within a {@link android.support.v7.widget.RecyclerView}.
 */
public class L1TVLiveScheduleRecyclerViewAdapter extends RecyclerView.Adapter {
    private IL1TVOnContentClickListener mOnContentClickListener;
    /**
     * Entries must be L1TVAbsContentDef or Date; anything else is given the section type and is
     * cast to Date when bound.
     */
    private List<?> mContentDefList;
    /**
     * Matches the 1 that getItemViewType returns for non-content entries; content entries use 0.
     */
    private static final int VIEWTYPE_SECTION=1; // for date section items in recyclerview
    private int mOrientation; // ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE

    public L1TVLiveScheduleRecyclerViewAdapter(int orientation)
    {
        mOrientation = orientation;
    }

    /**
     * The page item listener is wrapped once here. Holders created afterwards share this wrapper,
     * while holders created earlier keep whatever they were given.
     */
    public void setOnContentClickListener(IL1TVOnPageItemClickListener onContentClickListener){
        this.mOnContentClickListener = new L1TVPageItemClickListener(onContentClickListener);
    }

    public void setContentList(List<?> contentList){
        mContentDefList = contentList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context c = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(c);
        boolean shouldAttachToParentImmediately = false;

        if (viewType == VIEWTYPE_SECTION)
        {
            return new L1TVLiveScheduleSectionContentViewHolder(inflater.inflate(R.layout.item_schedule_section, parent, shouldAttachToParentImmediately));
        }
        else
        {
            // Only the portrait value selects the stream layout; landscape and undefined
            // orientations both fall through to the editorial layout.
            if (mOrientation == Configuration.ORIENTATION_PORTRAIT)
            {
                View view = inflater.inflate(R.layout.item_content_live_schedule, parent, shouldAttachToParentImmediately);

                L1TVLiveScheduleStreamContentViewHolder liveStreamHolder = new L1TVLiveScheduleStreamContentViewHolder(view);
                liveStreamHolder.setOnContentClickListener(mOnContentClickListener);
                return  liveStreamHolder;
            }
            else
            {
                View view = inflater.inflate(R.layout.item_content_live_editorial, parent, shouldAttachToParentImmediately);
                // Measurements are computed for each new landscape holder from a 16:9 ratio and
                // the fixed width 220, and the holder sizes its item and its teaser from them.
                L1TVLayoutUtils.L1TVMeasurements measurements = L1TVLayoutUtils.calculateImageSizeForAspectRatioWithFixedWidth(parent.getContext(), 16,9,220);

                L1TVLiveScheduleEditorialContentViewHolder liveStreamHolder = new L1TVLiveScheduleEditorialContentViewHolder(view, measurements);
                liveStreamHolder.setOnContentClickListener(mOnContentClickListener);
                return  liveStreamHolder;
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder class decides the cast: content holders, which include the editorial holder,
        // get a content definition, and section holders get a Date. This works only while
        // getItemViewType and onCreateViewHolder agree on the type of each position.
        if(holder instanceof L1TVAbsContentViewHolder)
        {
            ((L1TVAbsContentViewHolder)holder).bindObject((L1TVAbsContentDef)mContentDefList.get(position));
        }
        else if (holder instanceof L1TVLiveScheduleSectionContentViewHolder)
        {
            ((L1TVLiveScheduleSectionContentViewHolder)holder).bindDate((Date)mContentDefList.get(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (mContentDefList.get(position) instanceof L1TVAbsContentDef) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int getItemCount() {
        // A null list, as before the first setContentList call, shows no items.
        return mContentDefList != null ? mContentDefList.size() : 0;
    }
}
