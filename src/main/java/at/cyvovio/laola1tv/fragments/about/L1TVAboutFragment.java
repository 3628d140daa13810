/*
 * Shows the about section as a swipeable pager with up to three web pages: imprint, privacy and
 * tracking. Their URLs come from the app config. setData builds the pages and runs both after the
 * view is created and when the host reports the config as ready. The privacy page carries a switch
 * tied to privacy consent: toggling it records accept or reject, and consent changes made
 * elsewhere arrive through onPrivacyConsentChanged and update the switch without writing consent
 * again. The fragment registers as config observer and consent listener in onAttach and
 * unregisters in onDetach.
 */
package at.cyvovio.laola1tv.fragments.about;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import at.cyvovio.laola1tv.L1TVApplication;
import at.cyvovio.laola1tv.R;
import at.cyvovio.laola1tv.config.app.objects.L1TVAppConfigDef;
import at.cyvovio.laola1tv.consts.L1TVLanguage;
import at.cyvovio.laola1tv.fragments.L1TVWebViewFragment;
import at.cyvovio.laola1tv.fragments.abstracts.L1TVButterKnifeFragment;
import at.cyvovio.laola1tv.observers.IL1TVConfigReadyObservable;
import at.cyvovio.laola1tv.observers.IL1TVConfigReadyObserver;
import at.cyvovio.laola1tv.privacy.L1TVPrivacy;
import at.cyvovio.laola1tv.privacy.L1TVPrivacyConsentChangedHelper;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.List;

public class L1TVAboutFragment extends L1TVButterKnifeFragment implements IL1TVConfigReadyObserver, L1TVPrivacyConsentChangedHelper.OnPrivacyConsentChangedListener {

    /**
     * These URLs keep their values across setData calls, so if the config is null the previously
     * read URLs are reused.
     */
    private String impressumUrl;
    private String privacyUrl;
    private String ivwUrl;

    /**
     * The privacy page the pager actually holds, kept so that consent changes can update its
     * switch; it is null until a privacy URL has been seen.
     */
    private L1TVWebviewWithSwitchFragment mPrivacyFragment;

    @BindView(R.id.aboutPager)
    ViewPager aboutPager;
    @BindView(R.id.aboutPagerHeader)
    PagerTabStrip aboutPagerTabStrip;

   /**
    * Turns the switch position into an accept or reject call on the consent store.
    */
   private CompoundButton.OnCheckedChangeListener mPrivacySwitchListener = (buttonView,isChecked) -> {
       if(isChecked){
           L1TVPrivacy.privacyAccepted(getContext());
       }else{
           L1TVPrivacy.privacyRejected(getContext());
       }
   };

    @Override
    public void onAttach(Context context) {
        if (context instanceof IL1TVConfigReadyObservable) {
            IL1TVConfigReadyObservable configReadyObservable = (IL1TVConfigReadyObservable) context;
            configReadyObservable.attachConfigReadyObserver(this);
        }
        L1TVPrivacyConsentChangedHelper.getInstance().addListener(this);
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        if (getContext() instanceof  IL1TVConfigReadyObservable) {
            ((IL1TVConfigReadyObservable) getContext()).detachConfigReadyObserver(this);
        }
        L1TVPrivacyConsentChangedHelper.getInstance().removeListener(this);
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // A limit of 2 keeps up to two pages on each side alive, so with at most three pages every
        // page stays loaded while swiping.
        aboutPager.setOffscreenPageLimit(2);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setData();
    }

    @Override
    public void onConfigReady() {
        // The config can arrive after the view exists, so the pages are rebuilt here; setData
        // itself ignores calls made without a view.
        setData();
    }

    /**
     * Serves the page and title lists, which setData replaces as a whole.
     */
    private class L1TVAboutPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragments;
        private List<String> titles;

        L1TVAboutPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        void setData(List<Fragment> fragments, List<String> titles) {
            this.fragments = fragments;
            this.titles = titles;
            notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {
            // A position beyond the list yields an empty web page instead of an exception.
            if (fragments != null && fragments.size() > position) {
                return fragments.get(position);
            }
            return L1TVWebViewFragment.newInstance("");
        }

        @Override
        public int getCount() {
            // The smaller size is used so every page has a title; for example 3 fragments and 2
            // titles give 2 pages. setData always passes lists of equal length.
            if (fragments != null && titles != null) {
                return Math.min(fragments.size(), titles.size());
            }
            if (fragments != null) {
                return fragments.size();
            }
            if (titles != null) {
                return titles.size();
            }
            return 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (titles != null && titles.size() > position) {
                return titles.get(position);
            }
            return "";
        }
    }

    private void setData() {
        // onConfigReady can fire before the view is bound or after detach; both cases are skipped
        // here.
        if (aboutPager == null) return;
        if (!isAdded()) return;

        // The adapter is created once and reused on later calls, so repeated config events only
        // swap its data.
        if (aboutPager.getAdapter() == null) aboutPager.setAdapter(new L1TVAboutPagerAdapter(getChildFragmentManager()));
        L1TVAboutPagerAdapter aboutPagerAdapter = (L1TVAboutPagerAdapter) aboutPager.getAdapter();

        // get the page URLs from the L1TVAppConfig
        L1TVAppConfigDef l1TVAppConfig = ((L1TVApplication) getActivity().getApplication()).getL1TVAppConfig();
        if (l1TVAppConfig != null) {
            impressumUrl = replaceLanguageInUrl(l1TVAppConfig.getMiscByKey("impressum"));
            privacyUrl = replaceLanguageInUrl(l1TVAppConfig.getMiscByKey("l1_privacy"));
            ivwUrl = replaceLanguageInUrl(l1TVAppConfig.getMiscByKey("ivw_privacy"));
        }

        List<Fragment> fragmentList = new ArrayList<>();
        List<String> nameList = new ArrayList<>();

        // Each page is added only for a non-empty URL, always in the order imprint, privacy,
        // tracking.
        if (impressumUrl != null && !impressumUrl.isEmpty()) {
            fragmentList.add(L1TVWebViewFragment.newInstance(impressumUrl, true));
            nameList.add(getString(R.string.navi_impressum));
        }

        if (privacyUrl != null && !privacyUrl.isEmpty()) {
            mPrivacyFragment = L1TVWebviewWithSwitchFragment.newInstance(privacyUrl, true);
            // the pager shows the page it already holds (restored or added before), so that one gets the switch
            for (Fragment shown : getChildFragmentManager().getFragments()) {
                if (shown instanceof L1TVWebviewWithSwitchFragment) mPrivacyFragment = (L1TVWebviewWithSwitchFragment) shown;
            }
            // setSwitchChecked detaches the listener while it sets the stored consent, so
            // restoring the state does not record consent again.
            mPrivacyFragment.setSwitchChecked(L1TVPrivacy.isPrivacyAccepted(getContext()));
            mPrivacyFragment.setSwitchText(getString(R.string.privacy_notice_accepted));
            mPrivacyFragment.setSwitchListener(mPrivacySwitchListener);
            fragmentList.add(mPrivacyFragment);
            nameList.add(getString(R.string.privacy));
        }
        if (ivwUrl != null && !ivwUrl.isEmpty()) {
            fragmentList.add(L1TVWebViewFragment.newInstance(ivwUrl, true));
            nameList.add(getString(R.string.sz_tracking));
        }

        aboutPagerAdapter.setData(fragmentList, nameList);

    }

    private String replaceLanguageInUrl(String url) {
        // Every occurrence of the placeholder becomes the display language's string form; null
        // URLs and URLs without the placeholder are returned unchanged.
        return (url != null && url.contains("@@@lang@@@")) ? url.replace("@@@lang@@@", L1TVLanguage.fromDisplayLanguage().toString()) : url;
    }

    @Override
    public void onPrivacyConsentChanged() {
        // The listener is cleared first so that reflecting the new consent on the switch is not
        // written back as another accept or reject call.
        if(mPrivacyFragment!=null) {
            mPrivacyFragment.setSwitchListener(null);
            mPrivacyFragment.setSwitchChecked(L1TVPrivacy.isPrivacyAccepted(getContext()));
            mPrivacyFragment.setSwitchListener(mPrivacySwitchListener);
        }
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_about;
    }
}
