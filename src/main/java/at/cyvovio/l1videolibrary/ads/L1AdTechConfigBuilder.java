package at.cyvovio.l1videolibrary.ads;

import android.content.Context;

import at.cyvovio.l1videolibrary.config.L1VideoAdverserveConfiguration;
import at.cyvovio.l1videolibrary.config.L1VideoConfiguration;
import at.cyvovio.l1videolibrary.config.L1VideoOverlayConfiguration;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Erzeugt eine Liste mit VideoConfigurations und berücksichtigt Premiumeigenschaften.
 */

public class L1AdTechConfigBuilder {

    private Context ctx;
    private L1VideoAdTechLogicConfig adLogicConfig;
    private int mediaType;
    private boolean videoIsLivestream;
    private String commercial;
    private boolean userIsPremium;
    private boolean isTablet;

    public L1AdTechConfigBuilder(Context ctx, L1VideoAdTechLogicConfig adLogicConfig, boolean isTablet)
    {
        this.ctx = ctx;
        this.adLogicConfig = adLogicConfig;
        this.isTablet = isTablet;

        mediaType = -1;
        videoIsLivestream = false;
        commercial = null;
        userIsPremium = false;
    }

    /**
     * @param mediaType 	Wird kein Mediatype gesetzt, werden alle möglichen Werte verwendet.
     */
    public L1AdTechConfigBuilder mediaType(int mediaType)
    {
        this.mediaType = mediaType;
        return this;
    }

    public L1AdTechConfigBuilder videoIsLivestream(boolean videoIsLivestream)
    {
        this.videoIsLivestream = videoIsLivestream;
        return this;
    }

    public L1AdTechConfigBuilder commercial(String commercial)
    {
        this.commercial = commercial;
        return this;
    }

    public L1AdTechConfigBuilder userIsPremium(boolean userIsPremium)
    {
        this.userIsPremium = userIsPremium;
        return this;
    }

    public List<L1VideoConfiguration> build(List<String> adPositions)
    {
        List<L1VideoConfiguration> adConfigs = new LinkedList<>();

        List<L1VideoConfiguration> preRollConfigs = new LinkedList<>();
        List<L1VideoConfiguration> midRollConfigs = new LinkedList<>();
        List<L1VideoConfiguration> postRollConfigs = new LinkedList<>();

        if (adLogicConfig != null)
        {
            for (String currentAdPositionName : adPositions)
            {
                L1VideoAdTechLogicItem currentAdTechItem = adLogicConfig.getAdTechLogicItemByAdPosition(currentAdPositionName);

                if (currentAdTechItem != null)
                {
                    if (L1VideoConfiguration.PlayTime.valueOf(currentAdTechItem.getPlayTime()) == L1VideoConfiguration.PlayTime.PLAY_PRE)
                        preRollConfigs.add(getAdConfig(currentAdTechItem, currentAdPositionName, L1VideoConfiguration.PlayTime.PLAY_PRE));
                    else if (L1VideoConfiguration.PlayTime.valueOf(currentAdTechItem.getPlayTime()) == L1VideoConfiguration.PlayTime.PLAY_MID)
                        midRollConfigs.add(getAdConfig(currentAdTechItem, currentAdPositionName, L1VideoConfiguration.PlayTime.PLAY_MID));
                    else if (L1VideoConfiguration.PlayTime.valueOf(currentAdTechItem.getPlayTime()) == L1VideoConfiguration.PlayTime.PLAY_POST)
                        postRollConfigs.add(getAdConfig(currentAdTechItem, currentAdPositionName, L1VideoConfiguration.PlayTime.PLAY_POST));
                }
            }

            adConfigs.addAll(preRollConfigs);
            adConfigs.addAll(midRollConfigs);
            adConfigs.addAll(postRollConfigs);
        }

        return adConfigs;
    }

    private List<L1VideoAdLogicItem> getAdItemsForMediatype(List<L1VideoAdLogicItem> adPath)
    {
        // Es wurde kein Medientyp vorgegeben => es soll nicht gematcht werden
        if (mediaType == -1)
        {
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
                    for (Integer currentMediaType : adPath.get(i).getMediaTypes())
                    {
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

    private L1VideoConfiguration getAdConfig(L1VideoAdTechLogicItem adTechLogicItem, String adPositionName, L1VideoConfiguration.PlayTime playTime)
    {
        L1VideoConfiguration videoConfig = null;

        if (adTechLogicItem.getType() == L1AdTypes.TYPE_MAINVIDEO || adTechLogicItem.getType() == L1AdTypes.TYPE_FALLBACKVIDEO)
        {
            // Wenn der User Premium ist und auch nicht bei Premium angezeigt werden darf dann Config nicht erzeugen
            if (!(userIsPremium && !adTechLogicItem.isShowAtPremium() && !(videoIsLivestream && adTechLogicItem.isIfPremiumShowOnlyWhenLive())))
            {
                L1VideoAdverserveConfiguration videoConfigAdverserve = new L1VideoAdverserveConfiguration.AdverserveSpecificDataBuilder(
                        ctx, adPositionName
                )
                        .commercial(commercial)
                        .repeat(adTechLogicItem.isRepeat())
                        .startTime(adTechLogicItem.getStartTime())
                        .build();
                videoConfigAdverserve.setAdAppIdentifier(isTablet ? adLogicConfig.getPadIdent() : adLogicConfig.getPhoneIdent());

                videoConfigAdverserve.setAdBaseUrl(adLogicConfig.getBaseAdUrl());

                videoConfigAdverserve.setPlayTime(playTime);
                videoConfigAdverserve.setStateType(adTechLogicItem.getType() == L1AdTypes.TYPE_FALLBACKVIDEO ?
                        L1VideoConfiguration.AdStateType.TYPE_FALLBACK :
                        L1VideoConfiguration.AdStateType.TYPE_PRIME);

                videoConfig = videoConfigAdverserve;
            }
        }
        else if (adTechLogicItem.getType() == L1AdTypes.TYPE_OVERLAY)
        {
            if (adTechLogicItem.getOverlayLayout() != null)
            {
                // Wenn der User Premium ist und auch nicht bei Premium angezeigt werden darf dann Config nicht erzeugen
                if (!(userIsPremium && !adTechLogicItem.isShowAtPremium() && !(videoIsLivestream && adTechLogicItem.isIfPremiumShowOnlyWhenLive())))
                {
                    L1VideoOverlayConfiguration videoConfigOverlay = new L1VideoOverlayConfiguration.OverlaySpecificDataBuilder(
                            ctx, ctx.getResources().getIdentifier(adTechLogicItem.getOverlayLayout(), "layout", ctx.getPackageName())
                    )
                            .startTime(adTechLogicItem.getStartTime())
                            .showTime(adTechLogicItem.getDuration())
                            .repeat(adTechLogicItem.isRepeat())
                            .build();

                    videoConfig = videoConfigOverlay;
                }
            }
        }

        return videoConfig;
    }
}
