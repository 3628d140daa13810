/*
 * Feeds a recycler view with page containers, picking a layout and view holder by container type.
 * It loads one banner ad per container that has a banner id, but only while the page is visible.
 * Item view types are container type ordinals, and onCreateViewHolder maps them back to enum
 * constants. Live ads are kept in a map keyed by ad zone, and the owning fragment drives their
 * pause, resume and disposal through the public lifecycle methods. Both a new container list and
 * the page becoming visible dispose every ad and rebind all items, so ads are created afresh.
 */
package at.cyvovio.laola1tv.fragments.pages.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import at.cyvovio.laola1tv.R;
import at.cyvovio.laola1tv.advertisments.advantage.L1TVAdListener;
import at.cyvovio.laola1tv.advertisments.advantage.L1TVAdvantageAd;
import at.cyvovio.laola1tv.config.cms.objects.container.L1TVAbsContainerDef;
import at.cyvovio.laola1tv.config.cms.types.L1TVContainerType;
import at.cyvovio.laola1tv.fragments.abstracts.onclicklisteners.IL1TVOnContainerClickListener;
import at.cyvovio.laola1tv.fragments.abstracts.onclicklisteners.IL1TVOnContentClickListener;
import at.cyvovio.laola1tv.fragments.abstracts.onclicklisteners.IL1TVOnPageItemClickListener;
import at.cyvovio.laola1tv.fragments.abstracts.onclicklisteners.L1TVPageItemClickListener;
import at.cyvovio.laola1tv.fragments.abstracts.viewholders.L1TVAbsContainerViewHolder;
import at.cyvovio.laola1tv.fragments.pages.viewholders.L1TVAutomatedContainerViewHolder;
import at.cyvovio.laola1tv.fragments.pages.viewholders.L1TVChannelHeaderContainerViewHolder;
import at.cyvovio.laola1tv.fragments.pages.viewholders.L1TVEmptyViewHolder;
import at.cyvovio.laola1tv.fragments.pages.viewholders.L1TVHeaderContainerViewHolder;
import at.cyvovio.laola1tv.fragments.pages.viewholders.L1TVNewsBoxContainerViewHolder;
import at.cyvovio.laola1tv.fragments.pages.viewholders.L1TVSocialhubContainerViewHolder;
import at.cyvovio.laola1tv.fragments.pages.viewholders.L1TVSpecialContainerViewHolder;
import at.cyvovio.laola1tv.utils.L1TVAdUtils;
import at.cyvovio.laola1tv.utils.L1TVLog;

import com.galvovik.advantage.Advantage;
import com.galvovik.advantage.util.ENUM;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class L1TVContainerRecyclerViewAdapter extends RecyclerView.Adapter<L1TVAbsContainerViewHolder> {

    /**
     * May be null until the first list arrives; getItemCount treats null as empty, so nothing
     * reads it by position before then.
     */
    private List<L1TVAbsContainerDef> mContainerList;
    private IL1TVOnContainerClickListener mOnContainerClickListener;
    private IL1TVOnContentClickListener mOnContentClickListener;
    private FragmentManager mFragmentManager;
    /**
     * Ads currently alive, keyed by ad zone, so a zone holds at most one ad at a time. onDestroy
     * empties it.
     */
    private Map<String, L1TVAdvantageAd> mAdvantageAds;
    private String mPageName;
    /**
     * Gate for ad loading: while it is false, binding clears each holder's ad slot instead of
     * requesting an ad.
     */
    private boolean mUserVisibleHint;

    /**
     * The activity argument is not kept; ad creation takes its activity from each holder's view
     * context instead.
     */
    public L1TVContainerRecyclerViewAdapter(Activity activity, FragmentManager fragmentManager, boolean userVisibleHint) {
        mFragmentManager = fragmentManager;
        mUserVisibleHint = userVisibleHint;
        mAdvantageAds = new HashMap<>();
    }

    public void setPageItemClickListener(IL1TVOnPageItemClickListener listener) {
        // One wrapper serves as both the container and the content click listener. Holders created
        // after this call receive it, while earlier ones keep what they had.
        L1TVPageItemClickListener l1TVPageItemClickListener = new L1TVPageItemClickListener(listener);
        mOnContainerClickListener = l1TVPageItemClickListener;
        mOnContentClickListener = l1TVPageItemClickListener;
    }

    public void setContainerList(@Nullable List<L1TVAbsContainerDef> containers, String pageName) {
        mContainerList = containers;
        mPageName = pageName;
        // Disposing the ads before notifying makes every bound container request a fresh ad
        // instead of keeping one from the old list.
        onDestroy();
        notifyDataSetChanged();
    }

    @Override
    public L1TVAbsContainerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the ordinal returned by getItemViewType, so indexing values() gives back the
        // same constant. For example, a container whose type has ordinal 2 maps back to
        // values()[2].
        L1TVAbsContainerViewHolder viewHolder = createContainerViewHolder(L1TVContainerType.values()[viewType], parent, mFragmentManager);
        if (viewHolder != null) {
            viewHolder.setOnContainerClickListener(mOnContainerClickListener);
            viewHolder.setOnContentClickListener(mOnContentClickListener);
        }
        return viewHolder;
    }

    /**
     * Several types share a layout and a holder class. Any type not listed gets an empty holder
     * and a logged error, so the list still scrolls past it.
     */
    private L1TVAbsContainerViewHolder createContainerViewHolder(
            L1TVContainerType containerType,
            ViewGroup parent,
            FragmentManager fragmentManager) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        L1TVAbsContainerViewHolder viewHolder;

        if (containerType == L1TVContainerType.HEADER) {
            View view = inflater.inflate(R.layout.item_container_header, parent, false);
            // Header holders receive the parent's height and width as they are at the moment the
            // holder is created.
            viewHolder = new L1TVHeaderContainerViewHolder(view, fragmentManager, parent.getHeight(), parent.getWidth());

        } else if (containerType == L1TVContainerType.CHANNELHEADER || containerType == L1TVContainerType.SPORTHEADER) {
            View view = inflater.inflate(R.layout.item_container_channelheader, parent, false);
            viewHolder = new L1TVChannelHeaderContainerViewHolder(view, parent.getHeight(), parent.getWidth());

        } else if (containerType == L1TVContainerType.AUTOMATED || containerType == L1TVContainerType.EDITORIAL || containerType == L1TVContainerType.MOSTVIEWEDWEEKLY) {
            View view = inflater.inflate(R.layout.item_container_horizontal_scroll, parent, false);
            viewHolder = new L1TVAutomatedContainerViewHolder(view);

        } else if (containerType == L1TVContainerType.SPECIAL) {
            View view = inflater.inflate(R.layout.item_container_horizontal_scroll, parent, false);
            viewHolder = new L1TVSpecialContainerViewHolder(view);

        } else if (containerType == L1TVContainerType.SOCIALHUB) {
            View view = inflater.inflate(R.layout.item_container_socialhub, parent, false);
            viewHolder = new L1TVSocialhubContainerViewHolder(view);
        } else if (containerType == L1TVContainerType.NEWSBOX) {
            View view = inflater.inflate(R.layout.item_container_horizontal_scroll, parent, false);
            viewHolder = new L1TVNewsBoxContainerViewHolder(view);
        } else {
            // Not Supported Container. Return Empty Viewholder to allow continuous scrolling
            View view = inflater.inflate(R.layout.item_container_empty, parent, false);
            viewHolder = new L1TVEmptyViewHolder(view);
            L1TVLog.e(getClass().getSimpleName(), "No Viewholder defined for Container Type " + containerType.name() + " in " + getClass().getSimpleName() + ". Skipping this one.");
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final L1TVAbsContainerViewHolder holder, int position) {
        // Binds the container data first, then either requests the container's ad or clears the
        // holder's ad slot.
        L1TVAbsContainerDef container = mContainerList.get(position);

        holder.bindObject(container);

        // An ad is requested only when the container has a banner id and the page is visible.
        if (container.getBannerId() != null && mUserVisibleHint) {
            // Load the ad for this container
            onBindAdViewHolder(holder, container.getBannerId(), container.getAdType());
        } else {
            holder.fillAdContainer(null);
        }
    }

    /**
     * Builds an ad for the zone with a listener that fills the holder's ad slot on success and
     * removes the zone from the map on failure. It then shows the ad and registers it under the
     * zone.
     */
    private void onBindAdViewHolder(@NonNull final L1TVAbsContainerViewHolder holder, @NonNull final String imadzone, @NonNull L1TVAdUtils.AdType imadzoneType) {

        if (imadzone != null) {
            Context context = holder.itemView.getContext();

            L1TVAdListener l1TVAdListener = new L1TVAdListener() {
                @Override
                public void onNoAdLoaded() {
                    holder.fillAdContainer(null);
                    mAdvantageAds.remove(imadzone);
                }

                @Override
                public void onAdLoaded(View view, ENUM.LoadingStatus loadingStatus) {
                    // An ad counts as loaded only with a non-null view and an error-free status.
                    // Otherwise the slot is left as it is and the zone is removed from the map.
                    if (view != null && loadingStatus.equals(ENUM.LoadingStatus.LOAD_WITHOUT_ERROR)) {
                        holder.fillAdContainer(view);
                    } else {
                        mAdvantageAds.remove(imadzone);
                    }
                }

                @Override
                public void onClosed() {

                }
            };

            // The holder's view context is cast to Activity, so holders must be inflated under an
            // activity context.
            L1TVAdvantageAd advantageAd = L1TVAdvantageAd.createAdInstance((Activity) context, imadzone, l1TVAdListener);
            // Width and height come from the zone's ad type, and the ad is set to the resumed
            // state before it is shown.
            advantageAd.setAdDimens(context, L1TVAdUtils.getAdWidth(context, imadzoneType), L1TVAdUtils.getAdHeight(context, imadzoneType));
            advantageAd.setActivityState(Advantage.ActivityState.RESUME);
            advantageAd.showAd();
            // Binding the same zone twice replaces the map entry, and the older ad is disposed so
            // only the newest stays alive.
            L1TVAdvantageAd previousAd = mAdvantageAds.put(imadzone, advantageAd);
            if (previousAd != null && previousAd != advantageAd) {
                previousAd.dispose();
            }
        }
    }

    @Override
    public void onViewRecycled(final L1TVAbsContainerViewHolder holder) {
        // The holder releases its bound container before the base class recycles it; ads in the
        // map are left untouched.
        holder.recycleObject();
        super.onViewRecycled(holder);
    }

    public void onPause() {
        // Only ads still in the map are paused or resumed, so zones removed after a failed load
        // are skipped.
        for (L1TVAdvantageAd ad : mAdvantageAds.values()) {
            ad.setActivityState(Advantage.ActivityState.PAUSE);
        }
    }

    public void onResume() {
        for (L1TVAdvantageAd ad : mAdvantageAds.values()) {
            ad.setActivityState(Advantage.ActivityState.RESUME);
        }
    }

    public void onDestroy() {
        // Disposes every ad, then empties the map; calling it again on an empty map does nothing.
        for (L1TVAdvantageAd ad : mAdvantageAds.values()) {
            ad.dispose();
        }
        mAdvantageAds.clear();
    }

    @Override
    public int getItemViewType(int position) {
        L1TVAbsContainerDef container = mContainerList.get(position);
        // The type's ordinal is the view type that onCreateViewHolder turns back into the enum.
        return container.getType().ordinal();
    }

    @Override
    public int getItemCount() {
        return mContainerList != null ? mContainerList.size() : 0;
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        mUserVisibleHint = isVisibleToUser;
        // Becoming visible disposes all ads and rebinds every item, so ads load now that the gate
        // is open. Becoming hidden only closes the gate and leaves existing ads in the map until
        // the next onDestroy.
        if (isVisibleToUser) {
            onDestroy();
            notifyDataSetChanged();
        }
    }
}
