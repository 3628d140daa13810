/*
 * Shows an on-demand content item as a header, with a title, a description and an image fetched
 * through loadHeaderImage. Its layout and logic match the default header fragment, and the base
 * class supplies the content definition, which may be null.
 */
package at.cyvovio.laola1tv.fragments.pages.header;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import at.cyvovio.laola1tv.R;
import at.cyvovio.laola1tv.config.cms.objects.contents.L1TVAbsContentDef;
import at.cyvovio.laola1tv.utils.L1TVLog;

import butterknife.BindView;

public class L1TVOnDemandHeaderContentFragment extends L1TVHeaderContentFragment
{
    /**
     * Assigned and cleared by the on-demand binding class, using the automatedContent view ids.
     */
    @BindView( R.id.automatedContentTitle )
    TextView title;
    @BindView( R.id.automatedContentDescription )
    TextView descr;
    @BindView( R.id.automatedContentImage )
    ImageView image;

    @Override
    public int getFragmentLayout()
    {
        return R.layout.item_header_content_ondemand;
    }

    @Override
    public View createView( View view, ViewGroup container, L1TVAbsContentDef contentDef )
    {
        // A null content definition leaves the layout's default contents in place and simply
        // returns the view.
        if( contentDef != null )
        {
            // set title
            title.setText( contentDef.getTitle() );

            // set description
            descr.setText( contentDef.getDescription() );

            // The image request needs the container's measured size, so it is skipped and logged
            // when there is no container.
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
