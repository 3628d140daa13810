/*
 * Feeds a list of content definitions into a RecyclerView, inflating one channel grid item per
 * entry and binding each through L1TVAllChannelsContentViewHolder. Only one of the two click
 * listeners can be installed. Whichever one is set is handed to each holder as it is created, so
 * it has to be set before the RecyclerView starts creating holders.
 */
package at.cyvovio.laola1tv.fragments.allchannels.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import at.cyvovio.laola1tv.R;
import at.cyvovio.laola1tv.config.cms.objects.contents.L1TVAbsContentDef;
import at.cyvovio.laola1tv.fragments.abstracts.onclicklisteners.IL1TVOnContentClickListener;
import at.cyvovio.laola1tv.fragments.abstracts.viewholders.L1TVAbsContentViewHolder;
import at.cyvovio.laola1tv.fragments.allchannels.onclicklisteners.IL1TVOnMenuClickListener;
import at.cyvovio.laola1tv.fragments.allchannels.viewholders.L1TVAllChannelsContentViewHolder;

import java.util.Collections;
import java.util.List;

public class L1TVAllChannelsRecyclerViewAdapter extends RecyclerView.Adapter<L1TVAbsContentViewHolder> {

    /**
     * Starts as an empty list so getItemCount is 0 before setContentList is first called.
     */
    private List<L1TVAbsContentDef> mContentDefList = Collections.emptyList();
    private IL1TVOnMenuClickListener mOnMenuClickListener;
    private IL1TVOnContentClickListener mOnContentClickListener;


    public L1TVAllChannelsRecyclerViewAdapter()
    {
    }

    public void setL1TVOnMenuClickListener(IL1TVOnMenuClickListener listener)
    {
        // The two listeners exclude each other: setting the menu listener after the content
        // listener throws, and setOnContentClickListener enforces the same rule the other way
        // round.
        if (mOnContentClickListener != null)
        {
            throw new IllegalArgumentException("ContentClickListener already set");
        }
        mOnMenuClickListener = listener;
    }

    public void setOnContentClickListener(IL1TVOnContentClickListener listener)
    {
        if (mOnMenuClickListener != null)
        {
            throw new IllegalArgumentException("MenuClickListener already set");
        }
        mOnContentClickListener = listener;
    }

    public void setContentList(List<L1TVAbsContentDef> contentList)
    {
        // Stores the caller's list itself, so later changes to that list show up on the next bind;
        // notifyDataSetChanged makes every visible row rebind.
        mContentDefList = contentList;
        notifyDataSetChanged();
    }

    @Override
    public L1TVAbsContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflateItemView(parent);
        L1TVAllChannelsContentViewHolder viewHolder = new L1TVAllChannelsContentViewHolder(itemView);
        // Both setters run for every holder; the holder skips a null menu listener, so an unset
        // menu listener adds no click handler.
        viewHolder.setOnContentClickListener(mOnContentClickListener);
        viewHolder.setOnMenuClickListener(mOnMenuClickListener);
        return viewHolder;
    }

    private View inflateItemView(ViewGroup parent)
    {
        // attachToRoot is false because the RecyclerView attaches the item itself, while the
        // parent is still passed so the layout's params are resolved against it.
        return LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_content_channel_grid, parent, false);
    }

    @Override
    public void onBindViewHolder(L1TVAbsContentViewHolder holder, int position) {
        holder.bindObject(mContentDefList.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list passed to setContentList yields 0 rows instead of failing here.
        return (mContentDefList != null)?mContentDefList.size():0;
    }
}
