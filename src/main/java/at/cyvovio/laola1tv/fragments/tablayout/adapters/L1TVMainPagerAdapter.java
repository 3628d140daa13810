/*
 * Supplies the main pages from the start-page list in the application config. getItem picks a
 * fragment type for each entry, and getTabView builds each tab's title and icon from resource
 * names in that entry. The list is read at construction and again on each notifyDataSetChanged.
 * instantiateItem and destroyItem maintain a position-to-fragment map that the owner reads to
 * schedule pixel firing.
 */
package at.cyvovio.laola1tv.fragments.tablayout.adapters;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import at.cyvovio.laola1tv.L1TVApplication;
import at.cyvovio.laola1tv.R;
import at.cyvovio.laola1tv.config.app.objects.L1TVAppConfigDef;
import at.cyvovio.laola1tv.config.app.objects.L1TVTabContentItemDef;
import at.cyvovio.laola1tv.config.cms.types.L1TVPageType;
import at.cyvovio.laola1tv.fragments.abstracts.L1TVAbsPageFragment;
import at.cyvovio.laola1tv.fragments.allchannels.L1TVAllChannelsFragment;
import at.cyvovio.laola1tv.fragments.pages.L1TVMyFeedPageFragment;
import at.cyvovio.laola1tv.fragments.pages.L1TVPagePageFragment;

public class L1TVMainPagerAdapter extends FragmentPagerAdapter {

    private L1TVTabContentItemDef[] tabContentItemDefs;

    /**
     * Only the first fragment instantiated is scheduled here; later pages are scheduled by the
     * owner's page-change listener.
     */
    private boolean firstTime = true;

    private SparseArray<L1TVAbsPageFragment> registeredFragments = new SparseArray<>();

    private Context context;

    public L1TVMainPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;

        initItems();
    }

    private void initItems() {
        // A null config leaves the previous array, or null, in place.
        L1TVAppConfigDef l1TVAppConfig = ((L1TVApplication) context.getApplicationContext()).getL1TVAppConfig();

        if (l1TVAppConfig != null) {
            this.tabContentItemDefs = l1TVAppConfig.getStartPages();
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // The array is refreshed before super, because super makes the pager call getCount and
        // getItem again.
        initItems();
        super.notifyDataSetChanged();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // super returns an already attached fragment for this position when there is one, so the
        // map is refilled after a restore as well.
        L1TVAbsPageFragment fragment = (L1TVAbsPageFragment) super.instantiateItem(container, position);
        if (firstTime) {
            firstTime = false;
            fragment.scheduleForPixelFiring();
        }
        registeredFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removed from the map first, so the map holds only fragments the pager still keeps.
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    public Fragment getRegisteredFragment(int position) {
        return registeredFragments.get(position);
    }

    public SparseArray<L1TVAbsPageFragment> getRegisteredFragments() {
        return registeredFragments;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;

        // A missing array or a position past its end yields null.
        if (tabContentItemDefs != null && position < tabContentItemDefs.length) {
            L1TVTabContentItemDef tabContentItem = tabContentItemDefs[position];
            L1TVPageType pageType = L1TVPageType.getPageTypeFromString(tabContentItem.getPageType());

            // A MENU entry becomes the all-channels fragment. Any other type with page id
            // "my-feed" becomes the feed fragment, and every remaining entry becomes a generic
            // page fragment built from its type and id.
            if (pageType == L1TVPageType.MENU) {
                fragment = L1TVAllChannelsFragment.newInstance();
            } else {
                if(tabContentItemDefs[position].getPageId().equals("my-feed")) {
                    fragment = L1TVMyFeedPageFragment.newInstance(pageType, tabContentItem.getPageId());
                } else {
                    fragment = L1TVPagePageFragment.newInstance(pageType, tabContentItem.getPageId());
                }
            }
        }

        return fragment;
    }

    @Override
    public Parcelable saveState() {
        return super.saveState();
    }

    @Override
    public int getCount() {
        return tabContentItemDefs != null ? tabContentItemDefs.length : 0;
    }

    public View getTabView(int position) {
        L1TVTabContentItemDef tabContentItem = this.tabContentItemDefs[position];

        // Both ids come from resource names in the config entry; getIdentifier returns 0 when no
        // such resource exists.
        int iconId = context.getResources().getIdentifier(tabContentItem.getTabTitle(), "string", context.getPackageName());
        int drawableId = context.getResources().getIdentifier(tabContentItem.getTabIcon(), "drawable", context.getPackageName());

        View customTabView = LayoutInflater.from(context).inflate(R.layout.custom_tab, null);

        TextView customTabTitle = (TextView) customTabView.findViewById(R.id.customTabTitle);
        if (customTabTitle != null) {
            // With no matching string resource, the raw tab-title text from the config is shown
            // instead.
            if (iconId != 0) {
                customTabTitle.setText(iconId);
            } else {
                customTabTitle.setText(tabContentItem.getTabTitle());
            }
        }
        ImageView iconImageView = (ImageView) customTabView.findViewById(R.id.customTabIcon);
        if (iconImageView != null) {
            // A drawableId of 0 leaves the icon empty.
            iconImageView.setImageResource(drawableId);
        }

        return customTabView;
    }

}
