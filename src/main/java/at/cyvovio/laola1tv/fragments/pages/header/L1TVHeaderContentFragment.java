/*
 * Base for header item fragments that each show one content definition. On attach it wraps the
 * hosting activity in a content click listener. On view creation it looks up the content
 * definition stored under the id from the fragment arguments, then hands it both to that listener
 * and to the subclass's createView, which fills the layout. Subclasses reuse loadHeaderImage to
 * fetch the content image at the container's size. On destroy the same id is passed back to the
 * saved-objects store, so the id read in onCreateView is state shared between creation and
 * teardown.
 */
package at.cyvovio.laola1tv.fragments.pages.header;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import at.cyvovio.laola1tv.R;
import at.cyvovio.laola1tv.config.cms.objects.contents.L1TVAbsContentDef;
import at.cyvovio.laola1tv.fragments.abstracts.L1TVButterKnifeFragment;
import at.cyvovio.laola1tv.fragments.abstracts.onclicklisteners.IL1TVOnPageItemClickListener;
import at.cyvovio.laola1tv.fragments.abstracts.onclicklisteners.L1TVContentClickListener;
import at.cyvovio.laola1tv.fragments.abstracts.onclicklisteners.L1TVPageItemClickListener;
import at.cyvovio.laola1tv.utils.L1TVImageUtils;
import at.cyvovio.laola1tv.utils.L1TVLog;
import at.cyvovio.laola1tv.utils.L1TVSavedObjects;

import butterknife.BindString;

import com.squareup.picasso.Picasso;

public abstract class L1TVHeaderContentFragment extends L1TVButterKnifeFragment
{
    /**
     * Size token used to rewrite the image URL; the binding class resolves it from resources.
     */
    @BindString( R.string.image_size_replacement_header )
    String mImageSizeReplacement;

    private L1TVContentClickListener mOnContentClickListener;
    /**
     * Id of the content definition in the saved-objects store. It stays 0 when the fragment has no
     * arguments.
     */
    private long mSavedObjectId;

    @Override
    public void onAttach( Context context )
    {
        if( context instanceof IL1TVOnPageItemClickListener )
        {
            // The activity is wrapped twice: a page item listener goes around it, and a content
            // listener goes around that and later receives the content definition.
            L1TVPageItemClickListener pageItemClickListener = new L1TVPageItemClickListener( (IL1TVOnPageItemClickListener) context );
            mOnContentClickListener = new L1TVContentClickListener( pageItemClickListener );
        }
        else
        {
            String logMessage = "Activity of " + getClass().getSimpleName() + " must implement " + IL1TVOnPageItemClickListener.class.getSimpleName();
            L1TVLog.e( getClass().getSimpleName(), logMessage );
        }
        super.onAttach( context );
    }

    @Nullable
    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        // call super
        View view = super.onCreateView( inflater, container, savedInstanceState );

        // set on click listener on the page item
        view.setOnClickListener( mOnContentClickListener );

        // get data from arguments
        Bundle bundle = getArguments();
        // contentDef stays null when there are no arguments, or when the stored object is missing
        // or of another type, so createView must accept null.
        L1TVAbsContentDef contentDef = null;
        if( bundle != null )
        {
            // Bundle.getLong returns 0 when the key is absent.
            mSavedObjectId = bundle.getLong( "extra_saved_object_id" );
            Object object = L1TVSavedObjects.getInstance().getObject( mSavedObjectId );
            if( object instanceof L1TVAbsContentDef )
            {
                contentDef = (L1TVAbsContentDef) object;
            }
        }

        // set data on click listener
        mOnContentClickListener.setContentDef( contentDef );

        return createView( view, container, contentDef );
    }

    public abstract View createView( View view, ViewGroup container, @Nullable L1TVAbsContentDef contentDef );

    protected void loadHeaderImage( ViewGroup container, L1TVAbsContentDef contentDef, ImageView imageView )
    {
        // load image
        String url = L1TVImageUtils.makeImageUrlSizeReplacement( contentDef.getImage(), mImageSizeReplacement );
        // The request resizes the image to the container's measured width and height and
        // center-crops it, so the picture fills the header area without distortion.
        Picasso.with( getContext() )
                .load( url )
                .resize( container.getMeasuredWidth(), container.getMeasuredHeight() )
                .centerCrop()
                .into( imageView );
    }

    @Override
    public void onDestroy()
    {
        // Passes the id read in onCreateView back to the store when the fragment is destroyed.
        L1TVSavedObjects.getInstance().saveObject( mSavedObjectId );
        super.onDestroy();
    }
}
