/*
 * Shows paged search results for a query passed in the fragment arguments. onAttach obtains the
 * search client and takes the result click listener from the host. onCreateView builds the adapter
 * and a three-column grid on tablets or a list elsewhere, and adds a scroll listener that asks for
 * the next page near the end. onViewCreated either loads page 1 or restores the saved list and
 * page number. The fragment itself receives the first page, which replaces the list.
 * LoadMoreParsingListener receives later pages and appends them, sharing mResultList, mCurrentPage
 * and the loading flag with the scroll listener.
 */
package at.cyvovio.laola1tv.fragments.search;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import at.cyvovio.laola1tv.R;
import at.cyvovio.laola1tv.config.search.client.IL1TVSearchApiCallback;
import at.cyvovio.laola1tv.config.search.client.L1TVSearchApiClient;
import at.cyvovio.laola1tv.config.search.objects.L1TVSearchResultDef;
import at.cyvovio.laola1tv.fragments.abstracts.L1TVButterKnifeFragment;
import at.cyvovio.laola1tv.fragments.search.adapters.L1TVSearchResultRecyclerViewAdapter;
import at.cyvovio.laola1tv.fragments.search.onclicklisteners.IL1TVOnSearchResultClickListener;
import at.cyvovio.laola1tv.utils.L1TVLog;
import at.cyvovio.laola1tv.utils.L1TVSavedObjects;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.List;

public class L1TVSearchPageFragment extends L1TVButterKnifeFragment implements IL1TVSearchApiCallback {
	//region <-- constants
	private static final String EXTRA_CURRENT_PAGE = "currentPage";
	/**
	 * The Bundle stores only this id; the result list itself is kept in L1TVSavedObjects under it.
	 */
	private static final String EXTRA_RESULT_LIST_OBJECT_ID = "extra_result_list_object_id";
	//endregion

	//region <-- views
	@BindView(R.id.recyclerView) RecyclerView mSearchRecyclerView;
	//endregion

	//region <-- fields
	private L1TVSearchResultRecyclerViewAdapter resultRecyclerViewAdapter;
	private L1TVSearchApiClient mClient;
	private IL1TVOnSearchResultClickListener searchResultClickListener;

	private String searchQuery;
	private ArrayList<L1TVSearchResultDef> mResultList;
	/**
	 * Number of the last page taken into the list: set to 1 by loadPage, restored from saved
	 * state, and increased by one on each load-more reply.
	 */
	private int mCurrentPage;
	/**
	 * Keeps the scroll listener from sending another load-more request while one is still awaiting
	 * its reply.
	 */
	private boolean mIsCurrentlyLoadingMore = false;
	//endregion

//----------------------------------------------------------------------------------------------------------------------------------

	/**
	 * newInstance of fragment
	 * @param searchQuery search text
	 * @return L1TVSearchPageFragment
	 */
	public static L1TVSearchPageFragment newInstance(String searchQuery) {

		L1TVSearchPageFragment fragment = new L1TVSearchPageFragment();
		Bundle args = new Bundle();
		// This literal key must match the one onCreateView reads the query back with.
		args.putString("extra_search_query_string", searchQuery);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * onSearchResult ignores results while this is true; onCreateView resets it to false for each
	 * new view.
	 */
	private boolean isFragmentDestroyedMeanwhile = false;
	//----------------------------------------------------------------------------------------------------------------------------------
	//region <-- methods
	@Override
	public void onAttach(Context context) {
		L1TVLog.v(getClass().getSimpleName(), "onAttach()");
		mClient = L1TVSearchApiClient.getInstance(context);
		// A host that does not implement the listener only causes an error log, leaving the
		// listener null for the adapter.
		if(context instanceof IL1TVOnSearchResultClickListener)
			this.searchResultClickListener = (IL1TVOnSearchResultClickListener)context;
		else
			L1TVLog.e(this.getClass().getSimpleName(), "Activity of " + this.getClass().getSimpleName() + " must implement " + IL1TVOnSearchResultClickListener.class.getSimpleName());
		super.onAttach(context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		isFragmentDestroyedMeanwhile = false;
		Bundle bundle = this.getArguments();
		if (bundle != null)
			this.searchQuery = bundle.getString("extra_search_query_string");

		this.resultRecyclerViewAdapter = new L1TVSearchResultRecyclerViewAdapter();
		// Passes on whatever onAttach found, which may be null.
		resultRecyclerViewAdapter.setSearchResultClickListener(this.searchResultClickListener);

		LinearLayoutManager lm;
		// GridLayoutManager extends LinearLayoutManager, so one variable serves both cases and
		// findFirstVisibleItemPosition works for both.
		if(getContext().getResources().getBoolean(R.bool.isTablet)){
			lm = new GridLayoutManager(getContext(), 3);
			lm.setOrientation(LinearLayoutManager.VERTICAL);
		} else {
			lm = new LinearLayoutManager(getContext());
			lm.setOrientation(LinearLayoutManager.VERTICAL);
		}
		// An effectively final copy so the anonymous scroll listener can capture it.
		final LinearLayoutManager layoutManager = lm;

		mSearchRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			int visibleItemCount, totalItemCount, pastVisiblesItems;

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				if (dy > 0) { //check for scroll down
					visibleItemCount = layoutManager.getChildCount();
					totalItemCount = layoutManager.getItemCount();
					pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();
					// Example: with 20 items, the first visible item at position 14 and 6 children
					// shown, 6 + 14 = 20 >= 20, so the next page is requested.
					if (!mIsCurrentlyLoadingMore && (visibleItemCount + pastVisiblesItems) >= totalItemCount) {
						mIsCurrentlyLoadingMore = true;
						// Requests mCurrentPage + 1 without changing mCurrentPage; the counter
						// only moves when the reply arrives.
						mClient.getSearchPage(searchQuery, mCurrentPage + 1, new LoadMoreParsingListener());
					}
				}
			}
		});
		mSearchRecyclerView.setLayoutManager(lm);
		mSearchRecyclerView.setAdapter(resultRecyclerViewAdapter);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// No saved state means a first start, so page 1 is fetched.
		if (savedInstanceState == null) {
			this.loadPage();
			L1TVLog.d("PAGE LOADING", this.getClass().getSimpleName() + " loadPage fresh");
		} else {
			long templateObjectId = savedInstanceState.getLong(EXTRA_RESULT_LIST_OBJECT_ID);
			mResultList = (ArrayList<L1TVSearchResultDef>) L1TVSavedObjects.getInstance().getObject(templateObjectId);
			mCurrentPage = savedInstanceState.getInt(EXTRA_CURRENT_PAGE);
			// If the store has no list for the id, the page is fetched again from page 1.
			if (mResultList != null) {
				// The entry is removed once taken, so L1TVSavedObjects does not keep the list
				// after restore.
				L1TVSavedObjects.getInstance().removeObject(templateObjectId);
				// The restored list goes through onSearchResult, the same path a network reply
				// takes.
				this.onSearchResult(mResultList);
				L1TVLog.d("PAGE LOADING", this.getClass().getSimpleName() + " loadPage from instancestate");
			} else {
				this.loadPage();
				L1TVLog.d("PAGE LOADING", this.getClass().getSimpleName() + " loadPage fresh");
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The list goes into the in-memory store and only the returned id into the Bundle, so the
		// results are not serialized.
		long listId = L1TVSavedObjects.getInstance().saveObject(mResultList);
		outState.putLong(EXTRA_RESULT_LIST_OBJECT_ID, listId);

		outState.putInt(EXTRA_CURRENT_PAGE, mCurrentPage);
		super.onSaveInstanceState(outState);
	}

	private void loadPage() {
		// A fresh load restarts paging and uses the fragment as callback, so the reply replaces
		// rather than extends the list.
		mCurrentPage = 1;
		mClient.getSearchPage(searchQuery, mCurrentPage, this);
	}

	@Override
	public void onSearchResult(List<L1TVSearchResultDef> searchResult) {
		if(!isFragmentDestroyedMeanwhile) {
			// The cast requires the client to deliver an ArrayList; the whole previous list is
			// replaced.
			mResultList = (ArrayList<L1TVSearchResultDef>) searchResult;
			resultRecyclerViewAdapter.setSearchResultDefList(mResultList);
		}
	}

	@Override
	protected int getFragmentLayout() {
		return R.layout.fragment_search;
	}
	//endregion

//----------------------------------------------------------------------------------------------------------------------------------

	private class LoadMoreParsingListener implements IL1TVSearchApiCallback {

		@Override
		public void onSearchResult(List<L1TVSearchResultDef> searchResult) {
			// The flag is cleared and the page advanced before the check, so a null or empty reply
			// still counts as a page and scrolling can request the following one.
			mIsCurrentlyLoadingMore = false;
			mCurrentPage++;
			if (searchResult != null && searchResult.size() > 0) {
				// Appends to the list held since the first page, so mResultList must be non-null
				// by the time a load-more reply arrives.
				mResultList.addAll(searchResult);
				resultRecyclerViewAdapter.setSearchResultDefList(mResultList);
			}
		}
	}
}
