/*
 * Hosts a drill-down channel menu in a child fragment container. loadPage asks the client for the
 * menu and passes this fragment as the callback. onPageLoadingFinished adds the root selection
 * list without a back-stack entry, and each nested menu opened from a list is added on top with
 * one, so the child back-stack count equals the menu depth. The back button pops one level and is
 * shown only while that count is above zero. Opening a channel passes its target page type and id
 * to the page item click listener.
 */
package at.cyvovio.laola1tv.fragments.allchannels;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import at.cyvovio.laola1tv.R;
import at.cyvovio.laola1tv.config.cms.client.L1TVTitanClient;
import at.cyvovio.laola1tv.config.cms.objects.contents.L1TVAbsContentDef;
import at.cyvovio.laola1tv.config.cms.objects.contents.L1TVAbsInternalContentDef;
import at.cyvovio.laola1tv.config.cms.objects.pages.L1TVAbsPageDef;
import at.cyvovio.laola1tv.config.cms.objects.pages.L1TVMenuPageDef;
import at.cyvovio.laola1tv.fragments.abstracts.L1TVAbsPageFragment;
import at.cyvovio.laola1tv.fragments.allchannels.onclicklisteners.IL1TVOnMenuClickListener;

import butterknife.BindView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class L1TVAllChannelsFragment extends L1TVAbsPageFragment
        implements IL1TVOnMenuClickListener {

    public static L1TVAllChannelsFragment newInstance() {
        L1TVAllChannelsFragment fragment = new L1TVAllChannelsFragment();

        return fragment;
    }

    @BindView(R.id.allChannelsBackButton)
    View mBackButton;

    @BindView(R.id.errorText)
    TextView mErrorTextView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = super.onCreateView(inflater, container, savedInstanceState);

        // set up back-navigation
        getChildFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // Fires on every push or pop: opening one nested menu gives a count of 1 and shows
                // the button, and popping it gives 0 and hides it.
                int backStackEntryCount = getChildFragmentManager().getBackStackEntryCount();

                checkBackButtonVisibility(backStackEntryCount);
            }
        });

        // Popping immediately makes the listener above update the button's visibility right away;
        // with an empty stack the click does nothing.
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // go back one menu level
                if (getChildFragmentManager().getBackStackEntryCount() > 0)
                    getChildFragmentManager().popBackStackImmediate();
            }
        });

        return fragmentView;
    }

    private void checkBackButtonVisibility(int backStackEntryCount) {
        if (backStackEntryCount > 0)
            mBackButton.setVisibility(View.VISIBLE);
        else
            mBackButton.setVisibility(View.GONE);
    }

    @Override
    protected void loadPage(L1TVTitanClient titanClient)
    {
        titanClient.getMenu(this);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_page_allchannels;
    }

    @Override
    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return null;
    }

    /**
     * The cast expects getMenu to deliver a menu page definition, and the error view is hidden
     * only after the list has been added.
     */
    @Override
    public void onPageLoadingFinished(L1TVAbsPageDef page) {
        // get menu item list
        List<L1TVAbsContentDef> menuItemList = ((L1TVMenuPageDef)page).getMenuItemList();

        // transact fragment
        transactChannelSelectionFragment(menuItemList, false);

        // reset error view
        mErrorTextView.setVisibility(View.GONE);
    }

    @Override
    public void onPageLoadingError(int error, String errorMessage) {
        // A null message leaves the error view unchanged.
        if (errorMessage != null) {
            mErrorTextView.setVisibility(View.VISIBLE);
            mErrorTextView.setText(errorMessage);
        }
    }

    @Override
    public void onPageLoadingException(Exception ex) {
        ex.printStackTrace();

        mErrorTextView.setVisibility(View.VISIBLE);
        mErrorTextView.setText(ex.getMessage());
    }

    private void transactChannelSelectionFragment(List<L1TVAbsContentDef> channelList, boolean addToBackstack) {
        L1TVAllChannelsSelectionFragment channelsFragment
                = L1TVAllChannelsSelectionFragment.getInstance((ArrayList<L1TVAbsContentDef>) channelList);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(R.id.allChannelsFragmentContainer, channelsFragment);
        // The root list never gets a back-stack entry, so no pop can remove it.
        if (addToBackstack)
            transaction.addToBackStack(null);
        // Allowing state loss lets a late page result still add the list after the state was
        // saved, at the risk that the change is not restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void openChildMenu(String pageTitle, List<L1TVAbsContentDef> childContentList) {
        // The page title is ignored here.
        transactChannelSelectionFragment(childContentList, true);
    }

    @Override
    public void openChannelPage(L1TVAbsInternalContentDef internalPage) {
        getPageItemClickListener().onInternalContentClicked(internalPage.getTargetPageType(), internalPage.getTargetPageId());
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // reflectively unset mChildFragmentManager
        try {
            // Sets the support Fragment's private child manager field to null after detach, so a
            // later call to getChildFragmentManager cannot return the old manager. A missing field
            // is rethrown as a RuntimeException, while an access failure is only logged.
            Field childFragmentManagerField = Fragment.class.getDeclaredField( "mChildFragmentManager" );
            childFragmentManagerField.setAccessible(true);
            childFragmentManagerField.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);

        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
