/*
 * Callbacks a channel menu item uses to open either a single channel's page or a titled submenu of
 * child channels.
 */
package at.cyvovio.laola1tv.fragments.allchannels.onclicklisteners;

import at.cyvovio.laola1tv.config.cms.objects.contents.L1TVAbsContentDef;
import at.cyvovio.laola1tv.config.cms.objects.contents.L1TVAbsInternalContentDef;

import java.util.List;

public interface IL1TVOnMenuClickListener
{
    void openChannelPage(L1TVAbsInternalContentDef channelDef);

    void openChildMenu(String title, List<L1TVAbsContentDef> channelDefList);
}
