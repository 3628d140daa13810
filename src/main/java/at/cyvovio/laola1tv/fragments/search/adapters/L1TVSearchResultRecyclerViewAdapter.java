/*
 * Feeds a list of search results into a RecyclerView. setSearchResultDefList swaps the list and
 * refreshes all rows. Each newly created holder gets the current click listener, and each bind
 * hands one result to its holder. The listener is passed on only when a holder is created, so
 * setSearchResultClickListener must be called before rows are first laid out, or those rows never
 * report clicks.
 */
package at.cyvovio.laola1tv.fragments.search.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import at.cyvovio.laola1tv.R;
import at.cyvovio.laola1tv.config.search.objects.L1TVSearchResultDef;
import at.cyvovio.laola1tv.fragments.search.onclicklisteners.IL1TVOnSearchResultClickListener;
import at.cyvovio.laola1tv.fragments.search.viewholders.L1TVSearchResultViewHolder;

import java.util.Collections;
import java.util.List;

public class L1TVSearchResultRecyclerViewAdapter extends RecyclerView.Adapter<L1TVSearchResultViewHolder> {

    private IL1TVOnSearchResultClickListener searchResultClickListener;

    /**
     * Starts as an empty list so getItemCount returns 0, rather than failing on null, before any
     * results arrive.
     */
    private List<L1TVSearchResultDef> searchResultDefList = Collections.emptyList();

    public void setSearchResultDefList(List<L1TVSearchResultDef> searchResultDefList) {
        this.searchResultDefList = searchResultDefList;
        notifyDataSetChanged();
    }

    public void setSearchResultClickListener(IL1TVOnSearchResultClickListener searchResultClickListener) {
        this.searchResultClickListener = searchResultClickListener;
    }

    @Override
    public L1TVSearchResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        L1TVSearchResultViewHolder searchResultViewHolder = new L1TVSearchResultViewHolder(inflater.inflate(R.layout.item_searchresult, parent, false));

        searchResultViewHolder.setOnSearchResultClickListener(searchResultClickListener);

        return searchResultViewHolder;
    }

    @Override
    public void onBindViewHolder(L1TVSearchResultViewHolder holder, int position) {
        holder.bindObject(searchResultDefList.get(position));
    }

    @Override
    public int getItemCount() {
        return searchResultDefList.size();
    }

}
