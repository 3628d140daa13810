/*
 * Customizes the Cast companion library's video controller dialog. Volume control is turned off at
 * creation. The media control view gets a centre-cropped icon that shows the launcher image until
 * artwork arrives. setIcon only has an effect after onCreateMediaControlView has found the
 * ImageView; it then loads the artwork asynchronously. Each new URI cancels any fetch still
 * running, and onStop cancels the pending one so no late bitmap is applied after the dialog stops.
 */
package at.cyvovio.laola1tv.video.chromecast.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import at.cyvovio.laola1tv.R;

import com.google.android.libraries.cast.companionlibrary.cast.dialog.video.VideoMediaRouteControllerDialog;
import com.google.android.libraries.cast.companionlibrary.utils.FetchBitmapTask;

/**
 * <p/>
 * Dialog for controlling a video on a chromecast.
 */
public class L1TVChromecastControllerDialog extends VideoMediaRouteControllerDialog {

    private FetchBitmapTask mFetchBitmap;
    private ImageView mIcon;
    private Uri mIconUri;

    public L1TVChromecastControllerDialog(Context context, int theme) {
        super(context, theme);
    }

    public L1TVChromecastControllerDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setVolumeControlEnabled(false);
    }

    @Override
    public View onCreateMediaControlView(Bundle savedInstanceState) {
        View rootView = super.onCreateMediaControlView(savedInstanceState);
        mIcon = (ImageView) rootView.findViewById(R.id.iconView);
        mIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mIcon.setImageResource(R.mipmap.ic_launcher);
        return rootView;
    }

    @Override
    public void setIcon(final Uri iconUri) {
        if (mIcon == null) {
            return;
        }
        // The same URI as last time is skipped, so repeated metadata updates do not restart the
        // download.
        if ((mIconUri != null) && mIconUri.equals(iconUri)) {
            return;
        }

        // The URI is stored before the null check, so a later non-null URI is compared against
        // null and always loads.
        mIconUri = iconUri;
        if (iconUri == null) {
            mIcon.setImageResource(R.mipmap.ic_launcher);
            return;
        }

        if (mFetchBitmap != null) {
            mFetchBitmap.cancel(true);
        }
        mFetchBitmap = new FetchBitmapTask() {
            @Override
            protected void onPostExecute(Bitmap bitmap) {
                mIcon.setImageBitmap(bitmap);
                // The field is cleared only if it still points to this task; a newer task started
                // meanwhile must stay referenced so that setIcon or onStop can cancel it.
                if (this == mFetchBitmap) {
                    mFetchBitmap = null;
                }
            }
        };
        mFetchBitmap.execute(mIconUri);
    }

    @Override
    protected void onStop() {
        if (mFetchBitmap != null) {
            mFetchBitmap.cancel(true);
            mFetchBitmap = null;
        }
        super.onStop();
    }
}
