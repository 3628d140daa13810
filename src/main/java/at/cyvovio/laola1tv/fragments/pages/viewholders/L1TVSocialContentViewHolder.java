/*
 * Shows one social hub item with a title, a description, a platform label and a teaser image. It
 * is built with null measurements, so no size is set here. fillLayout fills the views on each
 * bind.
 */
package at.cyvovio.laola1tv.fragments.pages.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import at.cyvovio.laola1tv.R;
import at.cyvovio.laola1tv.config.cms.objects.contents.L1TVAbsContentDef;
import at.cyvovio.laola1tv.config.cms.objects.contents.L1TVAbsInternalContentDef;
import at.cyvovio.laola1tv.fragments.abstracts.viewholders.L1TVAbsContentViewHolder;

import butterknife.BindView;

import com.squareup.picasso.Picasso;

public class L1TVSocialContentViewHolder extends L1TVAbsContentViewHolder {

    @BindView(R.id.socialHubContentIcon) ImageView mSocialMediaIcon;
    @BindView(R.id.socialHubContentImage) ImageView mTeaser;
    @BindView(R.id.socialhubContentPlatformTitle) TextView mSocialMediaTitle;
    @BindView(R.id.socialhubContentTitle) TextView mTitle;
    @BindView(R.id.socialhubContentDescription) TextView mDescription;

    public L1TVSocialContentViewHolder(View itemView) {
        super(itemView, null);
    }

    @Override
    protected void fillLayout(L1TVAbsContentDef abstractDef) {
        String teaser = abstractDef.getImage();
        String description = abstractDef.getDescription();
        String title = abstractDef.getTitle();

        // the literal text "null" is shown as an empty description
        if ( !description.equals("null"))
        {
            description = abstractDef.getDescription();
        }
        else
        {
            description = "";
        }

        // The title is set as returned by the content; only the description is filtered.
        mTitle.setText(title);
        mDescription.setText(description);

        // Only internal content definitions set the platform label, which is taken from the target
        // page type's toString. For any other type the label keeps its earlier text.
        if (abstractDef instanceof L1TVAbsInternalContentDef) {
            mSocialMediaTitle.setText(((L1TVAbsInternalContentDef)abstractDef).getTargetPageType().toString());
        }
        // The teaser loads at its natural size with no resize. Without a teaser, any pending
        // request is cancelled and the image is cleared, so a reused holder shows nothing stale.
        if (teaser != null && !teaser.isEmpty()) {
            Picasso.with(getContext()).load(teaser).into(mTeaser);
        } else {
            Picasso.with(getContext()).cancelRequest(mTeaser);
            mTeaser.setImageDrawable(null);
        }
    }
}
