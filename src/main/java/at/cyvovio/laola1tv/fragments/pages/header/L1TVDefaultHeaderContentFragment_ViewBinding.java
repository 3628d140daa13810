/*
 * Connects the default header fragment's title, description and image fields to views in its
 * inflated layout, and clears them again on unbind. The superclass constructor runs first, so the
 * image size string is resolved before the views are looked up.
 */
package at.cyvovio.laola1tv.fragments.pages.header;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import at.cyvovio.laola1tv.R;

import butterknife.internal.Utils;

public class L1TVDefaultHeaderContentFragment_ViewBinding extends L1TVHeaderContentFragment_ViewBinding
{
    private L1TVDefaultHeaderContentFragment target;

    @UiThread
    public L1TVDefaultHeaderContentFragment_ViewBinding( L1TVDefaultHeaderContentFragment target, View source )
    {
        super( target, source.getContext() );

        this.target = target;

        // Each lookup requires a view with this id and this type in the source view; the quoted
        // field name appears in the error raised when one is missing.
        target.title = Utils.findRequiredViewAsType( source, R.id.automatedContentTitle, "field 'title'", TextView.class );
        target.descr = Utils.findRequiredViewAsType( source, R.id.automatedContentDescription, "field 'descr'", TextView.class );
        target.image = Utils.findRequiredViewAsType( source, R.id.automatedContentImage, "field 'image'", ImageView.class );
    }

    @Override
    public void unbind()
    {
        L1TVDefaultHeaderContentFragment target = this.target;
        // A second unbind on the same binding fails here, because the first call already set the
        // target reference to null.
        if( target == null ) throw new IllegalStateException( "Bindings already cleared." );
        this.target = null;

        target.title = null;
        target.descr = null;
        target.image = null;

        super.unbind();
    }
}
