/*
 * Routes a click on a channel item: a channel with child channels opens a submenu titled with the
 * channel's own title, and any other channel opens its channel page.
 */
package at.cyvovio.laola1tv.fragments.allchannels.onclicklisteners;

import android.view.View;

import at.cyvovio.laola1tv.config.cms.objects.contents.L1TVAbsContentDef;
import at.cyvovio.laola1tv.config.cms.objects.contents.L1TVChannelContentDef;

import java.util.List;

public class L1TVMenuClickListener implements View.OnClickListener
{
    private L1TVChannelContentDef mContentDef;
    private IL1TVOnMenuClickListener listener;

    public L1TVMenuClickListener(IL1TVOnMenuClickListener listener)
    {
        this.listener = listener;
    }


    public void setContentDef(L1TVChannelContentDef contentDef)
    {
        mContentDef = contentDef;
    }

    @Override
    public void onClick(View v)
    {
        // Clicks before setContentDef, or with no callback, do nothing.
        if (mContentDef != null && listener != null)
        {
            List<L1TVAbsContentDef> channelDefList = mContentDef.getChildChannelList();
            String title = mContentDef.getTitle();
            // A null or empty child list counts as a leaf, so the channel itself is opened.
            if (channelDefList != null && channelDefList.size() > 0)
            {
                listener.openChildMenu(title, channelDefList);
            }
            else
            {
                listener.openChannelPage(mContentDef);
            }
        }
    }
}
