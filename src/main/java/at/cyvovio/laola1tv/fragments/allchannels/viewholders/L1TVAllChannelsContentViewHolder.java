/*
 * Holds one channel grid cell. bindObject first points the cell's menu click listener at the bound
 * definition and then lets the base class bind. The filled layout shows the title and, for channel
 * definitions, loads the logo with Picasso. One click listener object is created at setup and
 * reused; each bind only swaps its content definition.
 */
package at.cyvovio.laola1tv.fragments.allchannels.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import at.cyvovio.laola1tv.R;
import at.cyvovio.laola1tv.config.cms.objects.contents.L1TVAbsContentDef;
import at.cyvovio.laola1tv.config.cms.objects.contents.L1TVChannelContentDef;
import at.cyvovio.laola1tv.fragments.abstracts.viewholders.L1TVAbsContentViewHolder;
import at.cyvovio.laola1tv.fragments.allchannels.onclicklisteners.IL1TVOnMenuClickListener;
import at.cyvovio.laola1tv.fragments.allchannels.onclicklisteners.L1TVMenuClickListener;

import butterknife.BindView;

import com.squareup.picasso.Picasso;

public class L1TVAllChannelsContentViewHolder extends L1TVAbsContentViewHolder
{
    @BindView(R.id.channelGridItemIcon) ImageView channelGridImage;
    @BindView(R.id.channelGridItemTitle) TextView channelGridTitle;

    private L1TVMenuClickListener mMenuClickListener;

    public L1TVAllChannelsContentViewHolder(View itemView)
    {
        super(itemView, null);
    }

    @Override
    protected void fillLayout(L1TVAbsContentDef contentDef)
    {
        channelGridTitle.setText(contentDef.getTitle());
        if (contentDef instanceof L1TVChannelContentDef)
        {
            L1TVChannelContentDef channelContentDef = (L1TVChannelContentDef)contentDef;
            String logoUrl = channelContentDef.getLogo();
            // A missing or empty logo cancels any pending load and clears the image, so a recycled
            // cell neither keeps nor later receives the previous channel's logo.
            if (logoUrl != null && logoUrl.length() > 0)
            {
                Picasso.with(getContext())
                        .load(logoUrl).into(channelGridImage);
            }
            else
            {
                Picasso.with(getContext()).cancelRequest(channelGridImage);
                channelGridImage.setImageDrawable(null);
            }
        }
    }

    @Override
    public void bindObject(L1TVAbsContentDef contentDef)
    {
        if (mMenuClickListener != null)
        {
            // With a menu listener installed, every bound definition must be an
            // L1TVChannelContentDef or this cast throws.
            mMenuClickListener.setContentDef((L1TVChannelContentDef) contentDef);
        }
        super.bindObject(contentDef);
    }

    public void setOnMenuClickListener(IL1TVOnMenuClickListener listener)
    {
        // A null listener is ignored, leaving any click listener already on the item in place.
        if (listener != null)
        {
            mMenuClickListener = new L1TVMenuClickListener(listener);
            itemView.setOnClickListener(mMenuClickListener);
        }
    }
}
