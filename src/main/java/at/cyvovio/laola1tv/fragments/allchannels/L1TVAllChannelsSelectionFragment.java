/*
 * Shows one level of the channel menu as a two-column vertical grid. getInstance stores the list
 * in the shared saved-object store and puts only the returned id into the arguments. onCreateView
 * reads the list back by that id and hands it to a new adapter, together with the menu callback
 * picked up in onAttach. The callback is taken only from the parent fragment, so hosting this
 * fragment anywhere else leaves it null.
 */
package at.cyvovio.laola1tv.fragments.allchannels;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import at.cyvovio.laola1tv.R;
import at.cyvovio.laola1tv.config.cms.objects.contents.L1TVAbsContentDef;
import at.cyvovio.laola1tv.fragments.abstracts.L1TVButterKnifeFragment;
import at.cyvovio.laola1tv.fragments.allchannels.adapters.L1TVAllChannelsRecyclerViewAdapter;
import at.cyvovio.laola1tv.fragments.allchannels.onclicklisteners.IL1TVOnMenuClickListener;
import at.cyvovio.laola1tv.utils.L1TVSavedObjects;

import butterknife.BindView;

import java.util.ArrayList;

/**
 * MenuPageDef subfragment containing the hirachical tree of container and contents
 */
public class L1TVAllChannelsSelectionFragment extends L1TVButterKnifeFragment {

    private IL1TVOnMenuClickListener onMenuClickListener;

    // container for all channels of this recyclerView hierarchy step
    private ArrayList<L1TVAbsContentDef> mChannelList;

    // recyclerview containing this step
    @BindView(R.id.channelSelectionRecyclerView)
    RecyclerView mChannelSelectionRecyclerView;

    /**
     * initialize onMenuClickListener
     * @param activity
     */
    @Override
    public void onAttach(Context activity) {

        Fragment parent = getParentFragment();

        // A parent that does not implement the interface leaves the listener null, and the adapter
        // then receives null.
        if (parent instanceof IL1TVOnMenuClickListener) {
            onMenuClickListener = (IL1TVOnMenuClickListener)parent;
        }

        super.onAttach(activity);
    }

    /**
     * caches current channel information
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = super.onCreateView(inflater, container, savedInstanceState);

        // get arguments
        Bundle args = getArguments();
        // Without arguments the list stays null, and the adapter gets a null content list.
        if (args != null) {
            long savedObjectId = args.getLong("extra_saved_object_id");
            // The id round trip keeps the list out of the Bundle; the cast relies on getInstance
            // having stored an ArrayList of content definitions under that id.
            mChannelList = (ArrayList<L1TVAbsContentDef>) L1TVSavedObjects.getInstance().getObject(savedObjectId);
        }

        // setup content recyclerview
        L1TVAllChannelsRecyclerViewAdapter recyclerViewAdapter = new L1TVAllChannelsRecyclerViewAdapter();
        mChannelSelectionRecyclerView.setAdapter(recyclerViewAdapter);
        recyclerViewAdapter.setContentList(mChannelList);
        recyclerViewAdapter.setL1TVOnMenuClickListener(onMenuClickListener);

        // A span count of 2 gives two items per row, so five channels fill three rows with the
        // last row half empty.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        mChannelSelectionRecyclerView.setLayoutManager(layoutManager);

        return fragmentView;
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.subfragment_channel_selection;
    }

    /**
     * generate static initialization method which encapsulates what is needed to create a L1TVAllChannelsSelectionFragment
     * @param channelList
     * @return
     */
    public static L1TVAllChannelsSelectionFragment getInstance(ArrayList<L1TVAbsContentDef> channelList) {
        L1TVAllChannelsSelectionFragment channelFragment = new L1TVAllChannelsSelectionFragment();

        Bundle arguments = new Bundle();
        // saveObject returns a long id, which onCreateView later passes to getObject.
        arguments.putLong("extra_saved_object_id", L1TVSavedObjects.getInstance().saveObject(channelList));

        channelFragment.setArguments(arguments);

        return channelFragment;
    }

}
