/*
 * Binds a header container whose main area is a swipeable pager of content pages, with a circle
 * page indicator and a horizontal schedule row beneath. The constructor builds the pager adapter
 * from the given FragmentManager and links the indicator to the pager. It also connects the
 * schedule list to the adapter held by the base class and then sizes the ad container. fillLayout
 * passes the container's content list to the pager adapter, and passes its schedule list, with the
 * base class's click listener, to the schedule adapter.
 */
package at.cyvovio.laola1tv.fragments.pages.viewholders;

import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import at.cyvovio.laola1tv.R;
import at.cyvovio.laola1tv.config.cms.objects.container.L1TVAbsContainerDef;
import at.cyvovio.laola1tv.config.cms.objects.container.L1TVHeaderContainerDef;
import at.cyvovio.laola1tv.fragments.pages.header.adapters.L1TVHeaderContentFragmentPagerAdapter;
import at.laola1ui.views.LaolaCirclePageIndicator;

import butterknife.BindView;

public class L1TVHeaderContainerViewHolder extends L1TVAbsHeaderContainerViewHolder {

    @BindView(R.id.headerContentViewPagerCircleIndicator) LaolaCirclePageIndicator mViewPagerIndicator;
    @BindView(R.id.headerContentViewPager) ViewPager mHeaderContentViewPager;
    @BindView(R.id.headerScheduleRecyclerView) RecyclerView mHeaderContentScheduleRecyclerView;
    @BindView(R.id.headerContentAdContainer) ViewGroup mHeaderContentAdContainer;

    /**
     * Created once per holder in the constructor and kept across binds; fillLayout only swaps its
     * content list.
     */
    private L1TVHeaderContentFragmentPagerAdapter mHeaderContentViewPagerAdapter;

    public L1TVHeaderContainerViewHolder(View itemView, FragmentManager fragmentManager, int backgroundImageWidth, int backgroundImageHeight) {
        super(itemView, backgroundImageWidth, backgroundImageHeight);

        //ViewPager
        mHeaderContentViewPagerAdapter = new L1TVHeaderContentFragmentPagerAdapter(fragmentManager);
        mHeaderContentViewPager.setAdapter(mHeaderContentViewPagerAdapter);

        //Indicator
        mViewPagerIndicator.setViewPager(mHeaderContentViewPager);

        //RecyclerView is a scrollable layout, make it "auto measaruable" to give the Background some measured value
        LinearLayoutManager scheduleLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mHeaderContentScheduleRecyclerView.setLayoutManager(scheduleLayoutManager);
        mHeaderContentScheduleRecyclerView.setAdapter(mHeaderScheduleContentReyclerViewAdapter);
        scheduleLayoutManager.setAutoMeasureEnabled(true);

        measureAdContainerView(mHeaderContentAdContainer);
    }

    @Override
    protected void fillLayout(L1TVAbsContainerDef abstractContainer) {
        // Other container types leave the pager and the schedule untouched.
        if (abstractContainer instanceof L1TVHeaderContainerDef) {
            L1TVHeaderContainerDef container = (L1TVHeaderContainerDef)abstractContainer;

            //ViewPager
            mHeaderContentViewPagerAdapter.setContentList(container.getContentList());

            mHeaderScheduleContentReyclerViewAdapter.setOnContentClickListener(getContentClickListener());
            mHeaderScheduleContentReyclerViewAdapter.setContentList(container.getSchedule());
        }
    }

    @Override
    public ViewGroup getAdContainer() {
        return mHeaderContentAdContainer;
    }
}
