/*
 * Shows a paged block page. The first page is requested with this fragment as callback. Its first
 * container supplies the header title and icon and is handed to
 * L1TVBlockContentRecyclerViewAdapter. Further pages are fetched as the user scrolls to the end of
 * the list and appended to that same container. mCurrentPage and mPageCount drive the paging and
 * survive recreation through the saved state, while mIsCurrentlyLoadingMore allows just one
 * load-more request at a time.
 */
package at.cyvovio.laola1tv.fragments.block;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import at.cyvovio.laola1tv.R;
import at.cyvovio.laola1tv.analytics.IL1TVAnalysable;
import at.cyvovio.laola1tv.config.cms.client.IL1TVTitanPageParserCallback;
import at.cyvovio.laola1tv.config.cms.client.L1TVTitanClient;
import at.cyvovio.laola1tv.config.cms.objects.container.L1TVAbsContainerDef;
import at.cyvovio.laola1tv.config.cms.objects.container.L1TVBlockContentContainerDef;
import at.cyvovio.laola1tv.config.cms.objects.pages.L1TVAbsPageDef;
import at.cyvovio.laola1tv.config.cms.objects.pages.L1TVPagePageDef;
import at.cyvovio.laola1tv.config.cms.types.L1TVPageType;
import at.cyvovio.laola1tv.fragments.abstracts.L1TVAbsPageFragment;
import at.cyvovio.laola1tv.fragments.block.adapters.L1TVBlockContentRecyclerViewAdapter;

import butterknife.BindView;

import com.squareup.picasso.Picasso;

public class L1TVBlockPageFragment extends L1TVAbsPageFragment implements IL1TVAnalysable
{


    /**
     * Bundle keys for the paging counters written in onSaveInstanceState and read back in
     * onViewCreated.
     */
    private static final String EXTRA_CURRENT_PAGE = "currentPage";
    private static final String EXTRA_PAGE_COUNT = "pageCount";

    @BindView(R.id.recyclerView) RecyclerView mContainerRecyclerView;
    @BindView(R.id.swipeRefreshLayout) SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.containerTitle) TextView mTitle;
    @BindView(R.id.containerIcon) ImageView mIcon;

    private L1TVBlockContentRecyclerViewAdapter mBlockContentRecyclerViewAdapter;

    private String mPageId;
    private L1TVPageType mPageType;

    private View mRootView;

    private L1TVPagePageDef mPagePageDef;
    /**
     * Raised when a load-more request starts and cleared by each of its three callbacks, so
     * scrolling cannot fire a second request while one is pending.
     */
    private boolean mIsCurrentlyLoadingMore = false;

    /**
     * Next page number to request; loadPage resets it to 1 and every finished load, first or
     * later, increments it.
     */
    private int mCurrentPage;
    /**
     * Total page count reported by the block container, 0 until the first page arrives.
     */
    private int mPageCount;

    public L1TVBlockPageFragment()
    {
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_page_block;
    }

    public static L1TVBlockPageFragment newInstance(String pageId)
    {
        L1TVBlockPageFragment fragment = new L1TVBlockPageFragment();
        Bundle bundle = new Bundle();
        // The page id travels in the arguments bundle so it survives recreation; onCreateView
        // reads it back under the same key.
        bundle.putString("extra_page_id", pageId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mRootView = super.onCreateView(inflater, container, savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null)
        {
            mPageId = arguments.getString("extra_page_id");
            // The page type is set only together with the id, and both requests use it, so the
            // fragment has to be created through newInstance.
            mPageType = L1TVPageType.BLOCK;
        }

        mBlockContentRecyclerViewAdapter = new L1TVBlockContentRecyclerViewAdapter();
        mBlockContentRecyclerViewAdapter.setOnContentClickListener(getPageItemClickListener());

        mSwipeRefreshLayout.setOnRefreshListener(this);
        LinearLayoutManager lm = null;
        // Tablets get a three-column grid and phones a single vertical list; GridLayoutManager
        // extends LinearLayoutManager, so both fit the one variable the scroll listener reads.
        if (getContext().getResources().getBoolean(R.bool.isTablet))
        {
            GridLayoutManager glm = new GridLayoutManager(getContext(), 3);
            glm.setOrientation(GridLayoutManager.VERTICAL);
            lm = glm;
        }
        else
        {
            lm = new LinearLayoutManager(getContext());
            lm.setOrientation(LinearLayoutManager.VERTICAL);
        }

        final LinearLayoutManager finalLm = lm;
        mContainerRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int visibleItemCount, totalItemCount, pastVisiblesItems;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can reach the end of the list, so other scrolls are
                // ignored.
                if(dy > 0) //check for scroll down
                {
                    visibleItemCount = finalLm.getChildCount();
                    totalItemCount = finalLm.getItemCount();
                    pastVisiblesItems = finalLm.findFirstVisibleItemPosition();

                    // Example: after the first load mCurrentPage is 2; with mPageCount 3, pages 2
                    // and 3 are fetched, mCurrentPage becomes 4, and paging stops.
                    if ( !mIsCurrentlyLoadingMore && mCurrentPage <= mPageCount)
                    {
                        // Fires once the last item is visible: with 5 visible rows starting at
                        // position 15 of 20, 5 + 15 = 20 reaches the total.
                        if ( (visibleItemCount+pastVisiblesItems) >= totalItemCount)
                        {
                            // Raised before the asynchronous request so further scroll events are
                            // dropped until a callback clears it.
                            mIsCurrentlyLoadingMore = true;

                            L1TVTitanClient client = getClient();
                            // Unlike the first request, this one passes the page number and its
                            // own callback, so results reach LoadMoreParsingListener and are
                            // appended instead of replacing the page.
                            client.getPage(mPageType.toString(), mPageId, mCurrentPage, new LoadMoreParsingListener());
                        }
                    }
                }
            }
        });

        mContainerRecyclerView.setLayoutManager(lm);
        mContainerRecyclerView.setAdapter(mBlockContentRecyclerViewAdapter);

        return mRootView;
    }

    /**
     * Called immediately after {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)} has returned, but before any saved state has been restored in to the view.
     * This gives subclasses a chance to initialize themselves once they know their view hierarchy has been completely created.
     * The fragment's view hierarchy is not however attached to its parent at this point.
     *
     * @param view               The View returned by {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)}.
     * @param savedInstanceState If non-null, this fragment is being re-constructed from a previous saved state as given here.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Restores the paging counters so a recreated fragment continues from the page it had
        // reached.
        if (savedInstanceState != null)
        {
            mCurrentPage = savedInstanceState.getInt(EXTRA_CURRENT_PAGE);
            mPageCount = savedInstanceState.getInt(EXTRA_PAGE_COUNT);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle out) {
        out.putInt(EXTRA_CURRENT_PAGE, mCurrentPage);
        out.putInt(EXTRA_PAGE_COUNT, mPageCount);
        super.onSaveInstanceState(out);
    }

    @Override
    protected void loadPage(L1TVTitanClient client) {
        // A full load, including a refresh, restarts paging from page 1; this first request
        // carries no page number.
        mCurrentPage = 1;
        client.getPage(mPageType.toString(), mPageId, this);
    }

    @Override
    protected void onPageLoadingFinished(L1TVAbsPageDef pageDef) {
        // Incremented even when the result is empty, so the next scroll request asks for the page
        // after the one just loaded.
        mCurrentPage++;

        // Kept so that later pages can be appended to its first container; the cast requires the
        // client to deliver an L1TVPagePageDef.
        mPagePageDef = (L1TVPagePageDef) pageDef;
        if (mPagePageDef != null && mPagePageDef.getContainerList().size() > 0)
        {
            // Only the first container is used; it supplies both the header and the list content.
            L1TVAbsContainerDef containerDef = mPagePageDef.getContainerList().get(0);

            mTitle.setText(containerDef.getTitle());

            String icon = containerDef.getIcon();
            if (icon != null && icon.length() > 0)
            {
                mIcon.setVisibility(View.VISIBLE);
                // The icon is scaled to the container icon dimension in both directions and
                // centered without cropping.
                Picasso.with(getContext()).load(icon).resizeDimen(R.dimen.automated_container_icon_side, R.dimen.automated_container_icon_side).centerInside().into(mIcon);
            }
            else
            {
                // GONE removes the icon's space when the container has no icon.
                mIcon.setVisibility(View.GONE);
            }
            if (containerDef instanceof L1TVBlockContentContainerDef)
            {
                // cleateBlockContent runs before each new first-page container is handed over,
                // refreshes included.
                mBlockContentRecyclerViewAdapter.cleateBlockContent();
                mBlockContentRecyclerViewAdapter.setBlockContentContainerDef((L1TVBlockContentContainerDef) containerDef);
                // Only a block content container sets mPageCount; other container types leave the
                // previous count in place.
                mPageCount = ((L1TVBlockContentContainerDef) containerDef).getPageCount();
            }
        }
    }

    @Override
    protected void onPageLoadingError(int errorCode, String error) {
        // Errors appear as a snackbar on the root view kept from onCreateView.
        showErrorSnack(mRootView, error);
    }

    @Override
    protected void onPageLoadingException(Exception e) {
        e.printStackTrace();
        showErrorSnack(mRootView, getString(R.string.an_error_has_occured));
    }

    @Override
    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return mSwipeRefreshLayout;
    }


    private class LoadMoreParsingListener implements IL1TVTitanPageParserCallback
    {
        @Override
        public void onPageParsingFinished(L1TVAbsPageDef pageDef) {
            // Cleared first in every callback, failures included, so a later scroll can request
            // again.
            mIsCurrentlyLoadingMore = false;
            mCurrentPage++;
            L1TVPagePageDef loadMorePageDef = (L1TVPagePageDef) pageDef;
            if (loadMorePageDef != null && loadMorePageDef.getContainerList().size() > 0)
            {
                L1TVAbsContainerDef containerDef = loadMorePageDef.getContainerList().get(0);
                // Relies on the first page having loaded with at least one container, since its
                // content list is the one extended here.
                L1TVAbsContainerDef existingContainerDef = mPagePageDef.getContainerList().get(0);
                // New items are appended to the stored container, so mPagePageDef holds the
                // content of all pages loaded so far.
                existingContainerDef.getContentList().addAll(containerDef.getContentList());

                if (containerDef instanceof L1TVBlockContentContainerDef)
                {
                    // The adapter receives the newly loaded container, not the merged one.
                    mBlockContentRecyclerViewAdapter.setBlockContentContainerDef((L1TVBlockContentContainerDef) containerDef);
                }
            }
        }

        @Override
        public void onError(int responseCode, String error) {
            mIsCurrentlyLoadingMore = false;
            // Failures are forwarded to the enclosing fragment's onError, and exceptions below to
            // its onException.
            L1TVBlockPageFragment.this.onError(responseCode, error);
        }

        @Override
        public void onException(Exception ex) {
            mIsCurrentlyLoadingMore = false;
            L1TVBlockPageFragment.this.onException(ex);
        }
    }
}
