/*
 * Pages a list of content definitions into header fragments, one per position, and picks each
 * fragment's class from the content's type. Content objects reach their fragments through the
 * shared L1TVSavedObjects store. The adapter saves each object and puts the returned id into the
 * fragment's arguments under "extra_saved_object_id". It removes that id from the store when the
 * pager destroys the page. setContentList swaps the list and notifies the pager, and
 * getItemPosition answers POSITION_NONE for every object, so existing pages are rebuilt rather
 * than reused after each change.
 */
package at.cyvovio.laola1tv.fragments.pages.header.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import at.cyvovio.laola1tv.config.cms.objects.contents.L1TVAbsContentDef;
import at.cyvovio.laola1tv.config.cms.objects.contents.L1TVLiveStreamContentDef;
import at.cyvovio.laola1tv.config.cms.objects.contents.L1TVOnDemandContentDef;
import at.cyvovio.laola1tv.config.cms.types.L1TVContentType;
import at.cyvovio.laola1tv.fragments.pages.header.L1TVDefaultHeaderContentFragment;
import at.cyvovio.laola1tv.fragments.pages.header.L1TVHeaderContentFragment;
import at.cyvovio.laola1tv.fragments.pages.header.L1TVLivestreamHeaderContentFragment;
import at.cyvovio.laola1tv.fragments.pages.header.L1TVOnDemandHeaderContentFragment;
import at.cyvovio.laola1tv.utils.L1TVLog;
import at.cyvovio.laola1tv.utils.L1TVSavedObjects;

import java.util.List;

public class L1TVHeaderContentFragmentPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * The list is held by reference. It stays null until setContentList is called, and while it is
     * null getCount reports 0 pages.
     */
    private List<L1TVAbsContentDef> mContentList;

    public L1TVHeaderContentFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setContentList(List<L1TVAbsContentDef> contentList) {
        mContentList = contentList;

        // This makes the pager ask getCount and getItemPosition again, which, with POSITION_NONE,
        // rebuilds every page.
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        // A null list or a position past the end returns null instead of throwing. With 3
        // contents, positions 0 to 2 get fragments and position 3 gets null.
        if (mContentList != null && mContentList.size() > position) {
            L1TVAbsContentDef content = mContentList.get(position);
            L1TVHeaderContentFragment fragment;
            // The casts rely on ONDEMAND contents being L1TVOnDemandContentDef and LIVESTREAM
            // contents being L1TVLiveStreamContentDef. Any other type is logged and gets the
            // default fragment.
            if (content.getType().equals(L1TVContentType.ONDEMAND)) {
                fragment = getOnDemandFragment((L1TVOnDemandContentDef) content);
            } else if (content.getType().equals(L1TVContentType.LIVESTREAM)) {
                fragment = getLivestreamFragment((L1TVLiveStreamContentDef) content);
            } else {
                L1TVLog.e(getClass().getSimpleName(), "ContentFragment for Type " + content.getType().name() + " is not defined. Returning Default Fragment.");
                fragment = getDefaultFragment(content);
            }
            return fragment;
        } else {
            return null;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Reads back the id that the get*Fragment helpers stored, so the content is dropped from
        // the shared store once its page goes away. Fragments without arguments go straight to the
        // superclass.
        if(object instanceof Fragment) {
            final Fragment f = (Fragment)object;
            if(f.getArguments() != null) {
                long id = f.getArguments().getLong("extra_saved_object_id");
                L1TVSavedObjects.getInstance().removeObject(id);
            }
        }
        // The superclass still has to save the fragment's state and remove it from the
        // FragmentManager.
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return mContentList != null ? mContentList.size() : 0;
    }

    /**
     * Only the long id goes into the arguments, not the content itself. The fragment side must
     * read the same "extra_saved_object_id" key to find the object in L1TVSavedObjects.
     */
    private L1TVOnDemandHeaderContentFragment getOnDemandFragment(L1TVOnDemandContentDef ondemandContent) {
        final L1TVOnDemandHeaderContentFragment fragment = new L1TVOnDemandHeaderContentFragment();
        final Bundle args = new Bundle();
        final long id = L1TVSavedObjects.getInstance().saveObject(ondemandContent);
        args.putLong("extra_saved_object_id", id);
        fragment.setArguments(args);

        return fragment;
    }

    private L1TVLivestreamHeaderContentFragment getLivestreamFragment(L1TVLiveStreamContentDef liveStreamContent) {
        final L1TVLivestreamHeaderContentFragment fragment = new L1TVLivestreamHeaderContentFragment();
        final Bundle args = new Bundle();
        final long id = L1TVSavedObjects.getInstance().saveObject(liveStreamContent);
        args.putLong("extra_saved_object_id", id);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Used for any content type without its own header fragment. It follows the same
     * save-and-pass-id pattern as the two typed helpers.
     */
    private L1TVDefaultHeaderContentFragment getDefaultFragment(L1TVAbsContentDef defaultContent) {
        final L1TVDefaultHeaderContentFragment fragment = new L1TVDefaultHeaderContentFragment();
        final Bundle args = new Bundle();
        final long id = L1TVSavedObjects.getInstance().saveObject(defaultContent);
        args.putLong("extra_saved_object_id", id);
        fragment.setArguments(args);

        return fragment;
    }


    /**
     * Returning POSITION_NONE for every object makes the pager remove and recreate all pages on
     * each notifyDataSetChanged. That removal goes through destroyItem, which also frees the saved
     * ids of the old fragments.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
