/*
 * Binds the live stream header fragment's four views by id and type from its layout, after the
 * superclass has resolved the image size string. On unbind it sets those fields to null and then
 * delegates to the superclass.
 */
package at.cyvovio.laola1tv.fragments.pages.header;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import at.cyvovio.laola1tv.R;

import butterknife.internal.Utils;

public class L1TVLivestreamHeaderContentFragment_ViewBinding extends L1TVHeaderContentFragment_ViewBinding
{
    private L1TVLivestreamHeaderContentFragment target;

    @UiThread
    public L1TVLivestreamHeaderContentFragment_ViewBinding( L1TVLivestreamHeaderContentFragment target, View source )
    {
        super( target, source.getContext() );

        this.target = target;

        // Each view is required: a missing id or a wrong type raises an error that names the
        // quoted field.
        target.scheduledIn = Utils.findRequiredViewAsType( source, R.id.liveStreamContentScheduledIn, "field 'scheduledIn'", TextView.class );
        target.title = Utils.findRequiredViewAsType( source, R.id.liveStreamContentTitle, "field 'title'", TextView.class );
        target.descr = Utils.findRequiredViewAsType( source, R.id.liveStreamContentDescription, "field 'descr'", TextView.class );
        target.image = Utils.findRequiredViewAsType( source, R.id.liveStreamContentImage, "field 'image'", ImageView.class );
    }

    @Override
    public void unbind()
    {
        L1TVLivestreamHeaderContentFragment target = this.target;
        // Unbinding twice throws, because the first call sets the target reference to null.
        if( target == null ) throw new IllegalStateException( "Bindings already cleared." );
        this.target = null;

        target.scheduledIn = null;
        target.title = null;
        target.descr = null;
        target.image = null;

        // Called last, so the base unbind runs only after this class's fields have been cleared.
        super.unbind();
    }
}
