/*
 * Shows a page as a vertical list of containers. It reads the page id and type from its arguments,
 * asks the client to load the page, assigns ads to the loaded page definition and hands its
 * container list to the recycler adapter. The fragment forwards its visibility hint and its pause,
 * resume and view-destroy events to the adapter, which uses them to decide when container ads
 * load, pause, resume and get disposed. Pull-to-refresh reports to this fragment, and loading
 * errors appear as a snack on the root view.
 */
package at.cyvovio.laola1tv.fragments.pages;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import at.cyvovio.laola1tv.R;
import at.cyvovio.laola1tv.advertisments.advantage.L1TVAdAssignment;
import at.cyvovio.laola1tv.config.cms.client.L1TVTitanClient;
import at.cyvovio.laola1tv.config.cms.objects.pages.L1TVAbsPageDef;
import at.cyvovio.laola1tv.config.cms.objects.pages.L1TVPagePageDef;
import at.cyvovio.laola1tv.config.cms.types.L1TVPageType;
import at.cyvovio.laola1tv.fragments.abstracts.L1TVAbsPageFragment;
import at.cyvovio.laola1tv.fragments.pages.adapters.L1TVContainerRecyclerViewAdapter;

import butterknife.BindView;

public class L1TVPagePageFragment extends L1TVAbsPageFragment {

    /**
     * Both are filled from the arguments in onCreate and stay null if the fragment was created
     * without arguments.
     */
    private String mPageId;
    private L1TVPageType mPageType;

    /**
     * Bound by id, so the layout from getFragmentLayout must hold a view of this type with this
     * id.
     */
    @BindView(R.id.recyclerView)
    RecyclerView mContainerRecyclerView;

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Created in onCreateView, so it is null before the view exists; every lifecycle forward
     * checks for that.
     */
    private L1TVContainerRecyclerViewAdapter mContainerRecyclerViewAdapter;

    /**
     * The root view returned by the base onCreateView; error snacks are anchored to it.
     */
    private View mRootView;

    public L1TVPagePageFragment() {
        // Required empty public constructor
    }

    public static L1TVPagePageFragment newInstance(L1TVPageType pageType, String pageId) {
        L1TVPagePageFragment f = new L1TVPagePageFragment();
        Bundle args = new Bundle();
        args.putString("extra_page_id", pageId);
        args.putString("extra_page_type", pageType.name());
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        if (args != null) {
            mPageId = args.getString("extra_page_id");
            // valueOf needs the exact enum name that newInstance stored; an unknown or missing
            // name throws here.
            mPageType = L1TVPageType.valueOf(args.getString("extra_page_type"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The recycler and swipe layout fields are used right after this call, so they must be set
        // by the time it returns.
        mRootView = super.onCreateView(inflater, container, savedInstanceState);

        // The adapter starts with the current visibility hint, so container ads load on the first
        // bind only if the page is already visible.
        mContainerRecyclerViewAdapter = new L1TVContainerRecyclerViewAdapter(getActivity(), getChildFragmentManager(), getUserVisibleHint());
        mContainerRecyclerViewAdapter.setPageItemClickListener(getPageItemClickListener());
        // This fragment is the refresh listener, so a pull goes through the refresh handling it
        // inherits.
        mSwipeRefreshLayout.setOnRefreshListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mContainerRecyclerView.setLayoutManager(layoutManager);
        mContainerRecyclerView.setAdapter(mContainerRecyclerViewAdapter);

        return mRootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The hint can arrive before onCreateView has built the adapter. In that case the fragment
        // only records it, and it is read back through getUserVisibleHint when the adapter is
        // created.
        if (mContainerRecyclerViewAdapter != null) {
            Log.d("AD_SHOULD_BE_VISIBLE", getClass().getSimpleName() + " visible=" + isVisibleToUser + " pageId=" + getPageId());
            mContainerRecyclerViewAdapter.setUserVisibleHint(isVisibleToUser);
        }
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_page;
    }

    @Override
    protected void loadPage(L1TVTitanClient titanClient) {
        // Passes this fragment as the result callback for the page request.
        titanClient.getPage(mPageType.toString(), getPageId(), this);
    }

    @Override
    public void onPageLoadingFinished(L1TVAbsPageDef pageDef) {
        // The cast assumes the page request always answers with a definition of this class.
        L1TVPagePageDef pagePageDef = (L1TVPagePageDef) pageDef;

        // Assign ads for this page
        L1TVAdAssignment l1TVAdAssignment = new L1TVAdAssignment(pagePageDef);
        // Ad assignment runs on the definition before its containers reach the adapter, so binding
        // sees the definition as assignment left it.
        l1TVAdAssignment.assign();

        // The page's imadzone goes to the adapter along with the containers. The adapter then
        // disposes all current ads and rebinds every item.
        mContainerRecyclerViewAdapter.setContainerList(pagePageDef.getContainerList(), pagePageDef.getImadzone());
    }

    @Override
    public void onPageLoadingError(int error, String errorUserMessage) {
        // Errors without a user message are not shown at all.
        if (errorUserMessage != null) {
            showErrorSnack(mRootView, errorUserMessage);
        }
    }

    @Override
    public void onPageLoadingException(Exception e) {
        e.printStackTrace();
        // Exceptions get a generic message; the stack trace is only printed.
        showErrorSnack(mRootView, getString(R.string.an_error_has_occured));
    }

    @Override
    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return mSwipeRefreshLayout;
    }

    public String getPageId() {
        return mPageId;
    }

    public L1TVPageType getPageType() {
        return mPageType;
    }

    @Override
    public void onDestroyView() {
        // Ads are disposed before the base class tears down the view.
        if (mContainerRecyclerViewAdapter != null) {
            mContainerRecyclerViewAdapter.onDestroy();
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pause and resume are forwarded so that live ads follow the fragment's state.
        if (mContainerRecyclerViewAdapter != null) {
            mContainerRecyclerViewAdapter.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mContainerRecyclerViewAdapter != null) {
            mContainerRecyclerViewAdapter.onResume();
        }
    }
}
