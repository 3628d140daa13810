/*
 * Feeds a fixed list of user fragments into a fragment pager, one page per list entry, and gives
 * no pages for a null list.
 */
package at.cyvovio.laola1tv.fragments.user.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import at.cyvovio.laola1tv.R;
import at.cyvovio.laola1tv.fragments.user.L1TVUserBaseFragment;

import java.util.List;

public class L1TVUserDataAdapter extends FragmentPagerAdapter {
    private Context mContext;
    private List<L1TVUserBaseFragment> mFragments;

    public L1TVUserDataAdapter(FragmentManager fm, Context context, List<L1TVUserBaseFragment> fragments) {
        super(fm);
        mContext = context;
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int i) {
        return mFragments.get(i);
    }

    @Override
    public int getCount() {
        return mFragments != null ? mFragments.size():0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Only the first two pages have titles, profile and then premium; any later position gets
        // an empty title even if a fragment exists there.
        switch (position) {
            case 0:
                return mContext.getResources().getString(R.string.user_my_profile);
            case 1:
                return mContext.getResources().getString(R.string.user_l1_premium);
            default:
                return "";
        }
    }
}
