package at.cyvovio.laola1tv.fragments.navigation;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;

import at.cyvovio.laola1tv.L1TVApplication;
import at.cyvovio.laola1tv.R;
import at.cyvovio.laola1tv.config.app.objects.L1TVAppConfigDef;
import at.cyvovio.laola1tv.config.app.objects.L1TVQuickbrowseItemDef;
import at.cyvovio.laola1tv.config.cms.client.L1TVTitanClient;
import at.cyvovio.laola1tv.config.cms.objects.contents.L1TVAbsContentDef;
import at.cyvovio.laola1tv.config.cms.objects.contents.L1TVChannelContentDef;
import at.cyvovio.laola1tv.config.cms.objects.pages.L1TVAbsPageDef;
import at.cyvovio.laola1tv.config.cms.objects.pages.L1TVMenuPageDef;
import at.cyvovio.laola1tv.fragments.abstracts.L1TVAbsSidebarPageFragment;
import at.cyvovio.laola1tv.fragments.navigation.onclicklisteners.IL1TVOnQuickbrowseItemClickListener;
import at.cyvovio.laola1tv.fragments.navigation.views.L1TVQuickbrowseBaseView;
import at.cyvovio.laola1tv.fragments.navigation.views.L1TVQuickbrowseChannelView;
import at.cyvovio.laola1tv.fragments.navigation.views.L1TVQuickbrowseChannelsContainerView;
import at.cyvovio.laola1tv.fragments.navigation.views.L1TVQuickbrowseItemView;
import at.cyvovio.laola1tv.fragments.navigation.views.L1TVQuickbrowseSectionView;
import at.cyvovio.laola1tv.fragments.user.listener.L1TVOnActiveMembershipsCheckedListener;
import at.cyvovio.laola1tv.observers.IL1TVConfigReadyObservable;
import at.cyvovio.laola1tv.utils.L1TVLog;
import at.cyvovio.laola1tv.utils.L1TVUserHelper;

import butterknife.BindView;

import java.util.List;

/**
 * Quickbrowse Drawer Fragment
 */

public class L1TVQuickbrowseDrawerFragment extends L1TVAbsSidebarPageFragment implements L1TVOnActiveMembershipsCheckedListener {

    // Container LinearLayout which contains the actual menu - including sub items if they are loaded
    @BindView(R.id.container)
    LinearLayout mContainer;

    // QuickbrowseChannels Menu
    private L1TVMenuPageDef mChannels;

    private IL1TVOnQuickbrowseItemClickListener mOnQuickbrowseItemClickListener;

    protected boolean fromSavedInstanceState = false;

    @Override
    public void onAttach(Context context) {
        // Make sure that the parent activity implements the needed listener
        if (context instanceof IL1TVOnQuickbrowseItemClickListener) {
            mOnQuickbrowseItemClickListener = (IL1TVOnQuickbrowseItemClickListener) context;
        }else{
            L1TVLog.e(getClass().getSimpleName(),"Activity of "+getClass().getSimpleName()+" must implement "+ IL1TVOnQuickbrowseItemClickListener.class.getSimpleName());
        }

        if (context instanceof IL1TVConfigReadyObservable) {
            ((IL1TVConfigReadyObservable) context).attachConfigReadyObserver(this);
        }
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        if (getContext() instanceof IL1TVConfigReadyObservable) {
            ((IL1TVConfigReadyObservable) getContext()).detachConfigReadyObserver(this);
        }
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If argument savedInstanceState is != null, the fragment is recreated after being destroyed by the android os
        if (savedInstanceState != null) {
            fromSavedInstanceState = true;
        }
    }

    @Override
    public void onResume() {
        rebuildMenu();
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        L1TVUserHelper.getInstance(getContext()).checkActiveMemberships(this);

        rebuildMenu();
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Creates the actual menu items (plus sub items - these are created together with their main items)
     */
    private void createMenu() {
        // Make sure the instance is not null
        if (mContainer != null) {
            mContainer.removeAllViews();
            L1TVAppConfigDef appConfig = ((L1TVApplication) getActivity().getApplication()).getL1TVAppConfig();
            if (appConfig != null) {
                for (L1TVQuickbrowseItemDef quickbrowseItem : appConfig.getQuickbrowseItems()) {
                    if (quickbrowseItem != null) {
                        L1TVQuickbrowseBaseView view = null;

                        // Get type of the quickbrowse item (for determining if the item is a main item or a subitem)
                        int type = quickbrowseItem.getType();

                        // Create an item based on its type (0 = section, 10 = channels container, 1 = item)
                        if (type == 0) {
                            view = new L1TVQuickbrowseSectionView(getContext(), quickbrowseItem);
                        } else if (type == 10) {
                            view = new L1TVQuickbrowseChannelsContainerView(getContext());
                        } else if (type == 1) {
                            view = new L1TVQuickbrowseItemView(getContext(), quickbrowseItem);

                            ((L1TVQuickbrowseItemView)view).setOnContentClickListener(mOnQuickbrowseItemClickListener);
                        }

                        // If view created add to container
                        if (view != null) {
                            mContainer.addView(view);
                        }
                    }
                }
            }
        }
    }

    /**
     * Creates all needed channels in the quickbrowse menu
     */
    private void createChannels() {
        // Check that the page is not null
        if (mChannels != null) {

            // Find the channels container
            LinearLayout channelsContainer = null;
            for (int i = 0; i < mContainer.getChildCount(); i++) {
                if (mContainer.getChildAt(i) instanceof L1TVQuickbrowseChannelsContainerView) {
                    channelsContainer = (LinearLayout) mContainer.getChildAt(i);
                }
            }

            // Make sure the channelsContainer is not null
            if (channelsContainer != null) {

                // Get needed list of channels
                List<L1TVAbsContentDef> channels = mChannels.getMenuItemList();

                // Make sure that the channel list is not null
                if (channels != null) {
                    // Clear all old channels
                    channelsContainer.removeAllViews();

                    // Add only ChannelContentDefs to the new "channels"
                    for (L1TVAbsContentDef def : channels) {
                        if (def instanceof L1TVChannelContentDef) {
                            channelsContainer.addView(new L1TVQuickbrowseChannelView(getContext(), (L1TVChannelContentDef) def,null));
                        }
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the menu and populates it with the needed entries
     */
    public void rebuildMenu() {
        createMenu();
        createChannels();
    }

    @Override
    protected void loadPage(L1TVTitanClient titanClient) {
        titanClient.getMenu(this);
    }

    @Override
    protected void onPageLoadingFinished(L1TVAbsPageDef page) {
        // Cast to MenuPageDef object
        mChannels = (L1TVMenuPageDef) page;
        rebuildMenu();
    }

    @Override
    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return null;
    }

    @Override
    public void onActiveMembershipsChecked() {
        rebuildMenu();
    }

    @Override
    public void onConfigReady() {
        refreshPage();
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_quickbrowse;
    }

}
