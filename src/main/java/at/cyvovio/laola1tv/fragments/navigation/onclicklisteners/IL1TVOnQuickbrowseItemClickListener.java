/*
 * Callback contract for quick-browse clicks: one method receives a clicked menu item definition,
 * the other a clicked content definition.
 */
package at.cyvovio.laola1tv.fragments.navigation.onclicklisteners;

import at.cyvovio.laola1tv.config.app.objects.L1TVQuickbrowseItemDef;
import at.cyvovio.laola1tv.config.cms.objects.contents.L1TVAbsContentDef;

public interface IL1TVOnQuickbrowseItemClickListener {
    void onQuickBrowseItemClicked(L1TVQuickbrowseItemDef clickedItem);

    void onQuickBrowseContentClicked(L1TVAbsContentDef clickedItem);
}
