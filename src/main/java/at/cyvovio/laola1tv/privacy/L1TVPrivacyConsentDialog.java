/*
 * Shows a privacy consent dialog that cannot be cancelled. Its HTML text is the consent string
 * followed by a clickable link to the privacy notice PDF for the current language. A button opens
 * that PDF in an external viewer. The accept button records the acceptance, closes the dialog and
 * then calls the optional OnAcceptedListener. The view is sized to 90% of the display width.
 */
package at.cyvovio.laola1tv.privacy;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import at.cyvovio.laola1tv.R;

public class L1TVPrivacyConsentDialog extends Dialog
{
    private String mText;
    private OnAcceptedListener mListener;
    private String mLinkToPdf;

    public L1TVPrivacyConsentDialog(@NonNull Context context, OnAcceptedListener pListener)
    {
        super(context);
        mListener = pListener;
        // The link is resolved once here, so the text and the PDF button use the same URL even if
        // the language changes later.
        mLinkToPdf = L1TVPrivacy.LinkToPdf.getLink();
        // The URL serves as both the href and the visible anchor text.
        String myLink = "<a href=\"" + mLinkToPdf + "\">" + mLinkToPdf + "</a>";
        mText = getContext().getString(R.string.privacy_consent_text) + " " + myLink;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        LayoutInflater myInflater = LayoutInflater.from(getContext());
        @SuppressLint("InflateParams")
        final View myView = myInflater.inflate(R.layout.layout_privacy_consent_dialog, null);
        TextView myText = (TextView) myView.findViewById(R.id.text);
        if (Build.VERSION.SDK_INT >= 24) {
            // Überprüfung notwendig, da je nach Version weitere Parameter zu fromHtml() notwendig sind
            myText.setText(Html.fromHtml(mText, Html.FROM_HTML_MODE_COMPACT));
        } else {
            myText.setText(Html.fromHtml(mText));
        }
        try {
            // LinkMovementMethod makes the anchor inside the spanned text respond to taps. Any
            // exception it throws is ignored, so the dialog still shows.
            myText.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (Exception e) {
        }
        myView.findViewById(R.id.findOutMore).setOnClickListener(pView -> this.startPdf());
        ((Button) myView.findViewById(R.id.accept)).setOnClickListener(pView ->
                {
                    // Stores the acceptance time and notifies the consent listeners before the
                    // dialog closes and the caller's listener runs.
                    L1TVPrivacy.privacyAccepted(this.getContext());
                    this.dismiss();
                    if (mListener != null)
                    {
                        mListener.onAccepted();
                    }
                }
        );
        this.setContentView(myView);
        // Back presses and outside touches cannot close the dialog, so accepting is the only way
        // out that it offers.
        this.setCancelable(false);
        int myDisplayWidth = this.getContext().getResources().getDisplayMetrics().widthPixels;
        // The inflated view gets its layout params only once setContentView has attached it, so
        // this must come after that call. Example: a 1080 px wide display gives 972 px.
        myView.getLayoutParams().width = (int) (0.90F * myDisplayWidth);
    }

    private void startPdf()
    {
        Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mLinkToPdf));
        getContext().startActivity(myIntent);
    }

    public interface OnAcceptedListener
    {
        void onAccepted();
    }
}
