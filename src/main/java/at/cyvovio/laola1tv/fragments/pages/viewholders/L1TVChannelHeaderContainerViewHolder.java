/*
 * Binds a header container to a channel-style header made of a background image, an icon, a title,
 * a description and a horizontal schedule row beneath them. The constructor connects the schedule
 * RecyclerView to the adapter held by the base class and sizes the background and the ad container
 * once. On each bind, fillLayout fills the views from a header container definition and passes its
 * schedule list, with the base class's click listener, to that same adapter. getAdContainer
 * exposes the ad slot bound here.
 */
package at.cyvovio.laola1tv.fragments.pages.viewholders;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import at.cyvovio.laola1tv.R;
import at.cyvovio.laola1tv.config.cms.objects.container.L1TVAbsContainerDef;
import at.cyvovio.laola1tv.config.cms.objects.container.L1TVHeaderContainerDef;
import at.cyvovio.laola1tv.utils.L1TVImageUtils;

import butterknife.BindString;
import butterknife.BindView;

import com.squareup.picasso.Picasso;

public class L1TVChannelHeaderContainerViewHolder extends L1TVAbsHeaderContainerViewHolder {

    /**
     * Each view field is assigned from the view with the matching id by
     * L1TVChannelHeaderContainerViewHolder_ViewBinding, and unbind sets it back to null.
     */
    @BindView(R.id.headerScheduleRecyclerView) RecyclerView mHeaderContentScheduleRecyclerView;
    @BindView(R.id.headerContentBackgroundImage) ImageView mHeaderContentBackgroundImage;
    @BindView(R.id.headerContentAdContainer) ViewGroup mHeaderContentAdContainer;
    @BindView(R.id.headerContentTitle) TextView mHeaderContentTitle;
    @BindView(R.id.headerContentDescription) TextView mHeaderContentDescription;
    @BindView(R.id.headerContentIcon) ImageView mHeaderContentIcon;

    /**
     * Size token passed to L1TVImageUtils.makeImageUrlSizeReplacement when the background URL is
     * built; the binding class reads it from the string resource.
     */
    @BindString(R.string.image_size_replacement_header) String mImageSizeReplacement;

    public L1TVChannelHeaderContainerViewHolder(View itemView, int backgroundImageWidth, int backgroundImageHeight) {
        super(itemView, backgroundImageWidth, backgroundImageHeight);

        //RecyclerView is a scrollable layout, make it "auto measaruable" to give the Background some measured value
        LinearLayoutManager scheduleLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mHeaderContentScheduleRecyclerView.setLayoutManager(scheduleLayoutManager);
        mHeaderContentScheduleRecyclerView.setAdapter(mHeaderScheduleContentReyclerViewAdapter);

        scheduleLayoutManager.setAutoMeasureEnabled(true);

        mHeaderContentBackgroundImage.getLayoutParams().height = backgroundImageWidth - scheduleLayoutManager.getHeight();
        measureAdContainerView(mHeaderContentAdContainer);
    }

    @Override
    protected void fillLayout(L1TVAbsContainerDef abstractContainer) {
        // Any other container type leaves every view untouched, so a reused holder keeps what it
        // showed before.
        if (abstractContainer instanceof L1TVHeaderContainerDef) {
            L1TVHeaderContainerDef container = (L1TVHeaderContainerDef)abstractContainer;

            String background = abstractContainer.getBackground();
            background = L1TVImageUtils.makeImageUrlSizeReplacement(background, mImageSizeReplacement);
            // The null and empty checks run after the size replacement, so they test the URL that
            // will actually be loaded. When that URL is empty, no request is made and the image
            // view keeps its current content.
            if (background != null && background.length() > 0) {
                // width and height are not declared here, so they come from the base class. resize
                // followed by centerCrop fills exactly that box and crops whatever overflows it.
                Picasso.with(getContext()).load(background).resize(width, height).centerCrop().into(mHeaderContentBackgroundImage);
            }

            String icon = abstractContainer.getIcon();
            if (icon != null && icon.length() > 0) {
                Picasso.with(getContext()).load(abstractContainer.getIcon()).into(mHeaderContentIcon);
            } else {
                Picasso.with(getContext()).load(R.drawable.transparent_drawable).into(mHeaderContentIcon);
            }

            mHeaderContentTitle.setText(abstractContainer.getTitle());
            mHeaderContentDescription.setText(abstractContainer.getDescription());

            // The listener and the list are set again on every bind because the adapter belongs to
            // the holder and is reused across binds.
            mHeaderScheduleContentReyclerViewAdapter.setOnContentClickListener(getContentClickListener());
            mHeaderScheduleContentReyclerViewAdapter.setContentList(container.getSchedule());
        }
    }

    @Override
    public ViewGroup getAdContainer() {
        return mHeaderContentAdContainer;
    }
}
