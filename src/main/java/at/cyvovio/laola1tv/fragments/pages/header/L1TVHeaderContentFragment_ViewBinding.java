/*
 * Resolves the header image size string from resources into the base header fragment. Subclass
 * bindings call one of these constructors before binding their own views, and call unbind last.
 */
package at.cyvovio.laola1tv.fragments.pages.header;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import at.cyvovio.laola1tv.R;

import butterknife.Unbinder;

public class L1TVHeaderContentFragment_ViewBinding implements Unbinder
{
    @UiThread
    @Deprecated
    public L1TVHeaderContentFragment_ViewBinding( L1TVHeaderContentFragment target, View source )
    {
        // Delegates to the context constructor, using the source view's context.
        this( target, source.getContext() );
    }

    @UiThread
    public L1TVHeaderContentFragment_ViewBinding( L1TVHeaderContentFragment target, Context context )
    {
        Resources resources = context.getResources();
        target.mImageSizeReplacement = resources.getString( R.string.image_size_replacement_header );
    }

    @Override
    @CallSuper
    public void unbind()
    {
    }
}
