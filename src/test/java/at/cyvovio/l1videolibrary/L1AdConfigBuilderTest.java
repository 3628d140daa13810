package at.cyvovio.l1videolibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import at.cyvovio.l1videolibrary.ads.L1AdConfigBuilder;
import at.cyvovio.l1videolibrary.ads.L1AdTechConfigBuilder;
import at.cyvovio.l1videolibrary.ads.L1VideoAdLogicConfig;
import at.cyvovio.l1videolibrary.ads.L1VideoAdTechLogicConfig;
import at.cyvovio.l1videolibrary.config.L1VideoAdverserveConfiguration;
import at.cyvovio.l1videolibrary.config.L1VideoConfiguration;
import at.cyvovio.l1videolibrary.config.L1VideoOverlayConfiguration;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class L1AdConfigBuilderTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    private static final String AD_LOGIC = "{"
            + "\"baseAdUrl\":\"https://ads.example/vast/\",\"phoneIdent\":\"l1tv_phone\",\"padIdent\":\"l1tv_pad\","
            + "\"prerolls\":["
            + "  {\"type\":1,\"adPosition\":\"Pre1\",\"mediaTypes\":[1,2],\"tags\":{\"sport\":\"fussball\"}},"
            + "  {\"type\":2,\"adPosition\":\"PreFallback\",\"mediaTypes\":[1]}],"
            + "\"midrolls\":["
            + "  {\"type\":10,\"overlayLayout\":\"player_header\",\"mediaTypes\":[1],\"startTime\":60000,\"duration\":10000,\"repeat\":true,\"showAtPremium\":true},"
            + "  {\"type\":1,\"adPosition\":\"Mid1\",\"mediaTypes\":[2],\"startTime\":120000}],"
            + "\"postrolls\":["
            + "  {\"type\":1,\"adPosition\":\"Post1\",\"mediaTypes\":[1],\"ifPremiumShowOnlyWhenLive\":true}]"
            + "}";

    private L1VideoAdLogicConfig logic() {
        return new Gson().fromJson(AD_LOGIC, L1VideoAdLogicConfig.class);
    }

    @Test
    public void adLogicBecomesPreMidAndPostConfigurations() {
        List<L1VideoConfiguration> configs = new L1AdConfigBuilder(ctx, logic(), false).commercial("spiel").build();

        assertEquals(5, configs.size());
        L1VideoAdverserveConfiguration pre = (L1VideoAdverserveConfiguration) configs.get(0);
        assertEquals("Pre1", pre.getAdPosition());
        assertEquals("spiel", pre.getCommercial());
        assertEquals("l1tv_phone", pre.getAdAppIdentifier());
        assertEquals("https://ads.example/vast/sport=fussball;", pre.getAdBaseUrl());
        assertEquals(L1VideoConfiguration.PlayTime.PLAY_PRE, pre.getPlayTime());
        assertEquals(L1VideoConfiguration.AdStateType.TYPE_PRIME, pre.getStateType());

        L1VideoAdverserveConfiguration fallback = (L1VideoAdverserveConfiguration) configs.get(1);
        assertEquals(L1VideoConfiguration.AdStateType.TYPE_FALLBACK, fallback.getStateType());

        L1VideoOverlayConfiguration overlay = (L1VideoOverlayConfiguration) configs.get(2);
        assertEquals(R.layout.player_header, overlay.getAdLayoutId());
        assertEquals(60000, overlay.getStartTime());
        assertEquals(10000, overlay.getShowTime());
        assertTrue(overlay.isRepeat());

        L1VideoAdverserveConfiguration mid = (L1VideoAdverserveConfiguration) configs.get(3);
        assertEquals(L1VideoConfiguration.PlayTime.PLAY_MID, mid.getPlayTime());
        assertEquals(120000, mid.getStartTime());
        assertEquals(L1VideoConfiguration.PlayTime.PLAY_POST, configs.get(4).getPlayTime());
    }

    @Test
    public void mediaTypeAndTabletSelectItemsAndIdent() {
        List<L1VideoConfiguration> configs = new L1AdConfigBuilder(ctx, logic(), true).mediaType(2).build();

        assertEquals(2, configs.size());
        assertEquals("Pre1", ((L1VideoAdverserveConfiguration) configs.get(0)).getAdPosition());
        assertEquals("l1tv_pad", ((L1VideoAdverserveConfiguration) configs.get(0)).getAdAppIdentifier());
        assertEquals("Mid1", ((L1VideoAdverserveConfiguration) configs.get(1)).getAdPosition());
    }

    @Test
    public void premiumUsersGetOnlyTheAdsAllowedForThem() {
        List<L1VideoConfiguration> vod = new L1AdConfigBuilder(ctx, logic(), false).mediaType(1).userIsPremium(true).build();
        // Pre1, PreFallback, overlay, Post1: only the overlay is shown at premium
        assertEquals(4, vod.size());
        assertNull(vod.get(0));
        assertNull(vod.get(1));
        assertTrue(vod.get(2) instanceof L1VideoOverlayConfiguration);
        assertNull(vod.get(3));

        List<L1VideoConfiguration> live = new L1AdConfigBuilder(ctx, logic(), false).mediaType(1).userIsPremium(true)
                .videoIsLivestream(true).build();
        assertTrue(live.get(3) instanceof L1VideoAdverserveConfiguration);
    }

    private static final String AD_TECH_LOGIC = "{"
            + "\"baseAdUrl\":\"https://adtech.example/;\",\"phoneIdent\":\"phone\",\"padIdent\":\"pad\","
            + "\"adPositions\":{"
            + "  \"post\":{\"type\":1,\"playTime\":\"PLAY_POST\"},"
            + "  \"pre\":{\"type\":1,\"playTime\":\"PLAY_PRE\"},"
            + "  \"preBackup\":{\"type\":2,\"playTime\":\"PLAY_PRE\",\"showAtPremium\":true},"
            + "  \"banner\":{\"type\":10,\"playTime\":\"PLAY_MID\",\"overlayLayout\":\"player_header\",\"startTime\":5000,\"duration\":3000}}"
            + "}";

    @Test
    public void adTechPositionsAreOrderedPreMidPost() {
        L1VideoAdTechLogicConfig logic = new Gson().fromJson(AD_TECH_LOGIC, L1VideoAdTechLogicConfig.class);

        List<L1VideoConfiguration> configs = new L1AdTechConfigBuilder(ctx, logic, false)
                .build(Arrays.asList("post", "banner", "unknown", "pre", "preBackup"));

        assertEquals(4, configs.size());
        assertEquals("pre", ((L1VideoAdverserveConfiguration) configs.get(0)).getAdPosition());
        assertEquals("https://adtech.example/;", ((L1VideoAdverserveConfiguration) configs.get(0)).getAdBaseUrl());
        assertEquals(L1VideoConfiguration.AdStateType.TYPE_FALLBACK, configs.get(1).getStateType());
        assertTrue(configs.get(2) instanceof L1VideoOverlayConfiguration);
        assertEquals(L1VideoConfiguration.PlayTime.PLAY_POST, configs.get(3).getPlayTime());

        List<L1VideoConfiguration> premium = new L1AdTechConfigBuilder(ctx, logic, false).userIsPremium(true)
                .build(Arrays.asList("pre", "preBackup"));
        assertNull(premium.get(0));
        assertEquals("preBackup", ((L1VideoAdverserveConfiguration) premium.get(1)).getAdPosition());
    }
}
