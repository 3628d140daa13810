/*
 * Turns an ad logic configuration into the list of ad configurations for one video. build walks
 * the pre-roll, mid-roll and post-roll item lists in that order, optionally filters each by media
 * type, and converts every item through getAdConfig into a video ad or overlay configuration
 * tagged with its play time. The setters must be called before build, because build reads
 * mediaType, videoIsLivestream, commercial and userIsPremium from the fields. The constructor
 * defaults mean no media type filter, no livestream, no commercial and a non-premium user.
 */
package at.cyvovio.l1videolibrary.ads;

import android.content.Context;

import at.cyvovio.l1videolibrary.config.L1VideoAdverserveConfiguration;
import at.cyvovio.l1videolibrary.config.L1VideoConfiguration;
import at.cyvovio.l1videolibrary.config.L1VideoOverlayConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class L1AdConfigBuilder {

    private Context ctx;
    private L1VideoAdLogicConfig adLogicConfig;
    private int mediaType;
    private boolean videoIsLivestream;
    private String commercial;
    private boolean userIsPremium;
    private boolean isTablet;

    public L1AdConfigBuilder(Context ctx, L1VideoAdLogicConfig adLogicConfig, boolean isTablet)
    {
        this.ctx = ctx;
        this.adLogicConfig = adLogicConfig;
        this.isTablet = isTablet;

        // -1 marks "no media type set", which turns off filtering in getAdItemsForMediatype.
        mediaType = -1;
        videoIsLivestream = false;
        commercial = null;
        userIsPremium = false;
    }

    /**
     * @param mediaType 	Wird kein Mediatype gesetzt, werden alle möglichen Werte verwendet.
     */
    public L1AdConfigBuilder mediaType(int mediaType)
    {
        this.mediaType = mediaType;
        return this;
    }

    public L1AdConfigBuilder videoIsLivestream(boolean videoIsLivestream)
    {
        this.videoIsLivestream = videoIsLivestream;
        return this;
    }

    public L1AdConfigBuilder commercial(String commercial)
    {
        this.commercial = commercial;
        return this;
    }

    public L1AdConfigBuilder userIsPremium(boolean userIsPremium)
    {
        this.userIsPremium = userIsPremium;
        return this;
    }

    public List<L1VideoConfiguration> build()
    {
        // A null adLogicConfig yields an empty list, and a null roll list is skipped.
        List<L1VideoConfiguration> adConfigs = new LinkedList<>();

        if (adLogicConfig != null)
        {
            if (adLogicConfig.getPrerolls() != null)
                adConfigs.addAll(getAdConfigs(getAdItemsForMediatype(adLogicConfig.getPrerolls()), L1VideoConfiguration.PlayTime.PLAY_PRE));
            if (adLogicConfig.getMidrolls() != null)
                adConfigs.addAll(getAdConfigs(getAdItemsForMediatype(adLogicConfig.getMidrolls()), L1VideoConfiguration.PlayTime.PLAY_MID));
            if (adLogicConfig.getPostrolls() != null)
                adConfigs.addAll(getAdConfigs(getAdItemsForMediatype(adLogicConfig.getPostrolls()), L1VideoConfiguration.PlayTime.PLAY_POST));
        }

        return adConfigs;
    }

    private List<L1VideoConfiguration> getAdConfigs(List<L1VideoAdLogicItem> adItems, L1VideoConfiguration.PlayTime playTime)
    {
        List<L1VideoConfiguration> adConfigs = new LinkedList<>();

        // Every item produces one entry, so items that getAdConfig rejects appear as null entries
        // in the result.
        for (L1VideoAdLogicItem currentAdItem : adItems)
        {
            L1VideoConfiguration adConfig = getAdConfig(currentAdItem, playTime);
            adConfigs.add(adConfig);
        }

        return adConfigs;
    }

    private List<L1VideoAdLogicItem> getAdItemsForMediatype(List<L1VideoAdLogicItem> adPath)
    {
        // Es wurde kein Medientyp vorgegeben => es soll nicht gematcht werden
        if (mediaType == -1)
        {
            // The list itself is returned without copying.
            return adPath;
        }
        // Pfad nach spezifischem Medientyp matchen
        else
        {
            List<L1VideoAdLogicItem> matchingAdItems = new ArrayList<>();

            if (adPath != null)
            {
                for (int i=0;i<adPath.size();i++)
                {
                    // An item is added once per matching entry, so an item listing the wanted type
                    // twice appears twice; with mediaType 3, an item with types [1, 3] is added
                    // once and one with [2] is skipped.
                    for (Integer currentMediaType : adPath.get(i).getMediaTypes())
                    {
                        // The Integer is unboxed to int here, so the values compare numerically.
                        if (currentMediaType == mediaType)
                        {
                            matchingAdItems.add(adPath.get(i));
                        }
                    }
                }
            }

            return matchingAdItems;
        }
    }

    private L1VideoConfiguration getAdConfig(L1VideoAdLogicItem adLogicItem, L1VideoConfiguration.PlayTime playTime)
    {
        L1VideoConfiguration videoConfig = null;

        // Items of any other type, and overlays without a layout name, yield null.
        if (adLogicItem.getType() == L1AdTypes.TYPE_MAINVIDEO || adLogicItem.getType() == L1AdTypes.TYPE_FALLBACKVIDEO)
        {
            // Wenn der User Premium ist und auch nicht bei Premium angezeigt werden darf dann Config nicht erzeugen
            if (!(userIsPremium && !adLogicItem.isShowAtPremium() && !(videoIsLivestream && adLogicItem.isIfPremiumShowOnlyWhenLive())))
            {
                L1VideoAdverserveConfiguration videoConfigAdverserve = new L1VideoAdverserveConfiguration.AdverserveSpecificDataBuilder(
                        ctx, adLogicItem.getAdPosition()
                )
                        .commercial(commercial)
                        .repeat(adLogicItem.isRepeat())
                        .startTime(adLogicItem.getStartTime())
                        .build();
                // Tablets use the pad identifier and everything else uses the phone identifier.
                videoConfigAdverserve.setAdAppIdentifier(isTablet ? adLogicConfig.getPadIdent() : adLogicConfig.getPhoneIdent());

                // Base URL
                String baseUrlWithParams = adLogicConfig.getBaseAdUrl();
                HashMap<String, String> tags = adLogicItem.getTags();

                if (tags != null)
                {
                    Set<String> tagKeySet = tags.keySet();

                    // Each tag is appended as name=value; after the base URL, in the HashMap's
                    // iteration order; base "B" with tags {pos=1} gives "Bpos=1;".
                    for (String currentTagName : tagKeySet)
                        baseUrlWithParams += currentTagName + "=" + tags.get(currentTagName) + ";";
                }

                videoConfigAdverserve.setAdBaseUrl(baseUrlWithParams);

                videoConfigAdverserve.setPlayTime(playTime);
                // Fallback items are marked TYPE_FALLBACK and main video items TYPE_PRIME.
                videoConfigAdverserve.setStateType(adLogicItem.getType() == L1AdTypes.TYPE_FALLBACKVIDEO ?
                        L1VideoConfiguration.AdStateType.TYPE_FALLBACK :
                        L1VideoConfiguration.AdStateType.TYPE_PRIME);

                videoConfig = videoConfigAdverserve;
            }
        }
        else if (adLogicItem.getType() == L1AdTypes.TYPE_OVERLAY)
        {
            if (adLogicItem.getOverlayLayout() != null)
            {
                // Wenn der User Premium ist und auch nicht bei Premium angezeigt werden darf dann Config nicht erzeugen
                if (!(userIsPremium && !adLogicItem.isShowAtPremium() && !(videoIsLivestream && adLogicItem.isIfPremiumShowOnlyWhenLive())))
                {
                    // The overlay layout is looked up by name among the app's layout resources;
                    // Android returns 0 when no such resource exists.
                    L1VideoOverlayConfiguration videoConfigOverlay = new L1VideoOverlayConfiguration.OverlaySpecificDataBuilder(
                            ctx, ctx.getResources().getIdentifier(adLogicItem.getOverlayLayout(), "layout", ctx.getPackageName())
                    )
                            .startTime(adLogicItem.getStartTime())
                            .showTime(adLogicItem.getDuration())
                            .repeat(adLogicItem.isRepeat())
                            .build();

                    videoConfig = videoConfigOverlay;
                }
            }
        }

        return videoConfig;
    }
}
