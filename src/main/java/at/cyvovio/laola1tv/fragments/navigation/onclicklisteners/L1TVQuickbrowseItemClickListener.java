/*
 * Turns a view click into calls on an IL1TVOnQuickbrowseItemClickListener, passing on whichever
 * menu item and content item were set beforehand. The items are read at click time, so the setters
 * can run before or after the listener is attached to a view.
 */
package at.cyvovio.laola1tv.fragments.navigation.onclicklisteners;

import android.view.View;

import at.cyvovio.laola1tv.config.app.objects.L1TVQuickbrowseItemDef;
import at.cyvovio.laola1tv.config.cms.objects.contents.L1TVAbsContentDef;

public class L1TVQuickbrowseItemClickListener implements View.OnClickListener {

    private IL1TVOnQuickbrowseItemClickListener mOnClickListener;
    private L1TVQuickbrowseItemDef mMenuItem;
    private L1TVAbsContentDef mContentItem;

    public L1TVQuickbrowseItemClickListener(IL1TVOnQuickbrowseItemClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    public void setMenuItem(L1TVQuickbrowseItemDef menuItem) {
        mMenuItem = menuItem;
    }

    public void setContentItem(L1TVAbsContentDef contentItem) {
        mContentItem = contentItem;
    }

    @Override
    public void onClick(View view) {
        // With both items set, one click fires both callbacks, menu item first; with neither item
        // set, or with no listener, the click does nothing.
        if (mOnClickListener != null) {
            if (mMenuItem != null) {
                mOnClickListener.onQuickBrowseItemClicked(mMenuItem);
            }
            if (mContentItem != null) {
                mOnClickListener.onQuickBrowseContentClicked(mContentItem);
            }
        }
    }
}
