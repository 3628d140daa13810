/*
 * Fills the live stream header layout with a title, description and image, like the other header
 * fragments. When the content is a live stream definition, it also adds a countdown text for the
 * stream's start. The base header fragment supplies the content definition and the bound views,
 * and loadHeaderImage fetches the picture.
 */
package at.cyvovio.laola1tv.fragments.pages.header;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import at.cyvovio.laola1tv.R;
import at.cyvovio.laola1tv.config.cms.objects.contents.L1TVAbsContentDef;
import at.cyvovio.laola1tv.config.cms.objects.contents.L1TVLiveStreamContentDef;
import at.cyvovio.laola1tv.countdown.L1TVCountdownUtils;
import at.cyvovio.laola1tv.utils.L1TVLog;

import butterknife.BindView;

import java.util.Date;

public class L1TVLivestreamHeaderContentFragment extends L1TVHeaderContentFragment
{
    /**
     * Bound from the live stream layout ids by the matching binding class; scheduledIn exists only
     * in this layout.
     */
    @BindView( R.id.liveStreamContentScheduledIn )
    TextView scheduledIn;
    @BindView( R.id.liveStreamContentTitle )
    TextView title;
    @BindView( R.id.liveStreamContentDescription )
    TextView descr;
    @BindView( R.id.liveStreamContentImage )
    ImageView image;

    @Override
    public int getFragmentLayout()
    {
        return R.layout.item_header_content_livestream;
    }

    @Override
    public View createView( View view, ViewGroup container, L1TVAbsContentDef contentDef )
    {
        if( contentDef != null )
        {
            // set scheduledIn
            if( contentDef instanceof L1TVLiveStreamContentDef )
            {
                L1TVLiveStreamContentDef liveStreamContentDef = (L1TVLiveStreamContentDef) contentDef;
                Date date = liveStreamContentDef.getScheduledFor();
                boolean isLive = liveStreamContentDef.isLive();
                long timeInMillisUntilStreamStarts = L1TVCountdownUtils.calculateMillisUntilStreamStarts( isLive, date );
                String scheduledInText = L1TVCountdownUtils.getHumanReadableTimeUntilStreamStarts( getContext(), timeInMillisUntilStreamStarts );
                scheduledIn.setText( scheduledInText );
            }

            // set title
            title.setText( contentDef.getTitle() );

            // set description
            descr.setText( contentDef.getDescription() );

            // Without a container there is no measured size for the image, so loading is skipped
            // and a debug line is logged.
            if( container != null )
            {
                loadHeaderImage( container, contentDef, image );
            }
            else
            {
                L1TVLog.d( getClass().getSimpleName(), "ViewGroup container == NULL" );
            }
        }
        return view;
    }
}
