/*
 * Fills a sport-channel header with two horizontal lists: a row of channels and a row of schedule
 * entries. The constructor gives each RecyclerView a horizontal LinearLayoutManager and its
 * adapter. The channel adapter is declared here; the schedule adapter comes from
 * L1TVAbsHeaderContainerViewHolder. fillLayout passes the click listener and data to both
 * adapters, and it does so only for L1TVHeaderContainerDef items. The header's content list goes
 * to the channel row and its schedule goes to the schedule row.
 */
package at.cyvovio.laola1tv.fragments.pages.viewholders;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import at.cyvovio.laola1tv.R;
import at.cyvovio.laola1tv.config.cms.objects.container.L1TVAbsContainerDef;
import at.cyvovio.laola1tv.config.cms.objects.container.L1TVHeaderContainerDef;
import at.cyvovio.laola1tv.fragments.allchannels.adapters.L1TVAllChannelsRecyclerViewAdapter;

import butterknife.BindView;

public class L1TVSportchannelHeaderContainerViewHolder extends L1TVAbsHeaderContainerViewHolder {

	@BindView(R.id.headerChannelRecyclerView)
	RecyclerView mChannelHeaderRecyclerView;
	@BindView(R.id.headerScheduleRecyclerView)
	RecyclerView mHeaderContentScheduleRecyclerView;

	/**
	 * The field initializer runs after the super constructor returns and before the constructor
	 * body, so the adapter already exists when the body attaches it.
	 */
	private L1TVAllChannelsRecyclerViewAdapter mHeaderChannelGridRecyclerViewAdapter = new L1TVAllChannelsRecyclerViewAdapter();

	public L1TVSportchannelHeaderContainerViewHolder(View itemView, int backgroundColor, int avgIconColor) {
		super(itemView, backgroundColor, avgIconColor);
		LinearLayoutManager lm = new LinearLayoutManager(getContext(), LinearLayout.HORIZONTAL, false);
		mChannelHeaderRecyclerView.setLayoutManager(lm);
		mChannelHeaderRecyclerView.setAdapter(mHeaderChannelGridRecyclerViewAdapter);

		LinearLayoutManager llmContentGridRecyclerView = new LinearLayoutManager(getContext(), LinearLayout.HORIZONTAL, false);
		mHeaderContentScheduleRecyclerView.setLayoutManager(llmContentGridRecyclerView);
		// The schedule adapter is inherited from the header base class, not declared in this
		// class.
		mHeaderContentScheduleRecyclerView.setAdapter(mHeaderScheduleContentReyclerViewAdapter);
	}

	@Override
	protected void fillLayout(L1TVAbsContainerDef item) {
		// Containers of any other type leave both adapters and their current lists untouched.
		if (item instanceof L1TVHeaderContainerDef) {
			L1TVHeaderContainerDef header = (L1TVHeaderContainerDef) item;
			mHeaderChannelGridRecyclerViewAdapter.setOnContentClickListener(getContentClickListener());
			mHeaderChannelGridRecyclerViewAdapter.setContentList(header.getContentList());

			mHeaderScheduleContentReyclerViewAdapter.setOnContentClickListener(getContentClickListener());
			mHeaderScheduleContentReyclerViewAdapter.setContentList(header.getSchedule());
		}
	}

	/**
	 * This header offers no ad slot, so callers receive null.
	 */
	@Override
	public ViewGroup getAdContainer() {
		return null;
	}
}
