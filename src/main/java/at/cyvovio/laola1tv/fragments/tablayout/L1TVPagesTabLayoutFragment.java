/*
 * Shows the main pages as tabs over a pager with paging disabled. The adapter is built in
 * onCreate, and the pager and tabs are wired in onViewCreated. The fragment observes config
 * readiness between attach and detach; when the config arrives, the adapter reloads its pages and
 * the custom tab views are rebuilt. Each page selection schedules only the selected page for pixel
 * firing and unschedules the others.
 */
package at.cyvovio.laola1tv.fragments.tablayout;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.util.SparseArray;
import android.view.View;

import at.cyvovio.laola1tv.R;
import at.cyvovio.laola1tv.fragments.abstracts.L1TVAbsPageFragment;
import at.cyvovio.laola1tv.fragments.abstracts.L1TVButterKnifeFragment;
import at.cyvovio.laola1tv.fragments.tablayout.adapters.L1TVMainPagerAdapter;
import at.cyvovio.laola1tv.observers.IL1TVConfigReadyObservable;
import at.cyvovio.laola1tv.observers.IL1TVConfigReadyObserver;
import at.laola1ui.views.LaolaViewPager;

import butterknife.BindView;

public class L1TVPagesTabLayoutFragment extends L1TVButterKnifeFragment implements IL1TVConfigReadyObserver {

    private L1TVMainPagerAdapter mViewPagerAdapter;

    @BindView(R.id.tablayout)
    TabLayout mTabLayout;
    @BindView(R.id.mainViewPager)
    LaolaViewPager mViewPager;

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_pagestablayout;
    }

    //region Fragment Lifecycle
    @Override
    public void onAttach(final Context context) {
        // Registers only if the host implements the observable; a host that does not never
        // triggers onConfigReady.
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
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The child fragment manager makes the page fragments belong to this fragment. The adapter
        // reads the config at construction, so it has zero pages if the config is not yet loaded.
        this.mViewPagerAdapter = new L1TVMainPagerAdapter(this.getActivity(), this.getChildFragmentManager());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.mViewPager.setDisablePaging(true);
        this.mViewPager.setCurrentPageWithPost(false);
        this.mViewPager.setAdapter(mViewPagerAdapter);
        // Keeps up to four pages on each side of the current one alive, so their fragments stay in
        // the adapter's registered map instead of being destroyed.
        this.mViewPager.setOffscreenPageLimit(4);

        this.mTabLayout.setupWithViewPager(this.mViewPager);
        // Extends the tab layout's own listener, so super.onPageSelected still moves the tab
        // selection.
        this.mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout) {
            @Override
            public void onPageSelected(int position) {
                SparseArray<L1TVAbsPageFragment> registeredFragments = L1TVPagesTabLayoutFragment.this.mViewPagerAdapter.getRegisteredFragments();
                for (int i = 0; i < registeredFragments.size(); i++) {
                    L1TVAbsPageFragment fragment = registeredFragments.get(i);
                    if (fragment != null) {
                        if (i == position) {
                            fragment.scheduleForPixelFiring();
                        } else {
                            fragment.unscheduleFromPixelFiring();
                        }
                    }
                }
                super.onPageSelected(position);
            }
        });

        buildTabLayout();
    }

    private void buildTabLayout() {
        // init tablayout
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            // setupWithViewPager creates one tab per adapter page and recreates the tabs when the
            // adapter changes, so this runs after setup and again in onConfigReady.
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(mViewPagerAdapter.getTabView(i));
            }
        }
    }
    //endregion

    //region Config Observer
    @Override
    public void onConfigReady() {
        this.mViewPagerAdapter.notifyDataSetChanged();
        buildTabLayout();
    }
    //endregion

}
