/*
 * Shows one filter item per entry of an ordered map from filter key to a string array holding the
 * title and icon URL. setFilterContent stores the map and rebuilds a key list in the map's
 * insertion order, so position n binds the n-th key. onBindViewHolder looks up the title and URL
 * through that key and hands the holder the current filter listener. isAllFilter treats the first
 * key as the filter that shows everything.
 */
package at.cyvovio.laola1tv.fragments.liveschedule.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import at.cyvovio.laola1tv.R;
import at.cyvovio.laola1tv.fragments.liveschedule.onclicklisteners.IL1TVOnLiveScheduleFilterClickListener;
import at.cyvovio.laola1tv.fragments.liveschedule.viewholders.L1TVLiveScheduleFilterContentViewHolder;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class L1TVLiveScheduleFilterRecyclerViewAdapter extends RecyclerView.Adapter<L1TVLiveScheduleFilterContentViewHolder> {
    private LinkedHashMap<String, String[]> mFilterContent = new LinkedHashMap<String, String[]>();
    /**
     * Holds the keys of mFilterContent in insertion order; setFilterContent keeps it in step with
     * the map, so list positions map to keys.
     */
    private ArrayList<String> keys = new ArrayList<String>();
    private IL1TVOnLiveScheduleFilterClickListener filterClickListener;

    public void setFilterContent(LinkedHashMap<String, String[]> filterContent) {
        mFilterContent = filterContent;
        // The list is cleared even for a null map, so a null map leaves zero items and an empty
        // key list.
        keys.clear();
        if (mFilterContent != null) {
            for (String key : mFilterContent.keySet()) {
                keys.add(key);
            }
        }
        notifyDataSetChanged();
    }

    public void setFilterClickListener(IL1TVOnLiveScheduleFilterClickListener filterClickListener)
    {
        this.filterClickListener = filterClickListener;
    }

    @Override
    public L1TVLiveScheduleFilterContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context c = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(c);

        View view = inflater.inflate(R.layout.item_content_liveschedulefilter, parent, false);
        L1TVLiveScheduleFilterContentViewHolder holder = new L1TVLiveScheduleFilterContentViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(L1TVLiveScheduleFilterContentViewHolder holder, int position) {
        String key = keys.get(position);
        // This runs on every bind, so a listener changed after holders exist still reaches them
        // when they are next bound. A null listener leaves the holder's earlier one in place.
        holder.setOnFilterClickListener(filterClickListener);

        // Each array must hold at least two entries: index 0 is shown as the title and index 1 is
        // used as the icon URL, while the key itself goes to the click listener.
        holder.bindObject(key, mFilterContent.get(key)[0], mFilterContent.get(key)[1]);

    }

    @Override
    public int getItemCount() {
        return mFilterContent != null ? mFilterContent.size() : 0;
    }

    /**
     * Returns true when there is no content at all, or when key equals the first key. For example,
     * with keys [a, b], isAllFilter(a) is true and isAllFilter(b) is false; a null key gives false
     * once content exists.
     */
    public boolean isAllFilter(String key) {
        return mFilterContent == null || mFilterContent.isEmpty() || keys.get(0).equals(key);
    }
}
