package at.cyvovio.l1videolibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import at.cyvovio.l1videolibrary.config.L1VideoAdverserveConfiguration;
import at.cyvovio.l1videolibrary.config.L1VideoAkamaiConfiguration;
import at.cyvovio.l1videolibrary.config.L1VideoConfiguration;
import at.cyvovio.l1videolibrary.config.L1VideoMP3AudioConfiguration;
import at.cyvovio.l1videolibrary.config.L1VideoMP4Configuration;
import at.cyvovio.l1videolibrary.config.L1VideoVastConfiguration;
import at.cyvovio.l1videolibrary.exceptions.L1ExterritoralContentUsageException;
import at.cyvovio.l1videolibrary.exceptions.L1StreamAccessException;
import at.cyvovio.l1videolibrary.exceptions.L1VideoBlockedException;
import at.cyvovio.l1videolibrary.exceptions.L1VideoErrorException;
import at.cyvovio.l1videolibrary.exceptions.L1VideoRestrictedException;
import at.cyvovio.l1videolibrary.result.L1VastProcessResult;
import at.cyvovio.l1videolibrary.result.L1VideoAdverserveProcessResult;
import at.cyvovio.l1videolibrary.result.L1VideoAkamaiProcessResult;
import at.cyvovio.l1videolibrary.result.L1VideoMP3ProcessResult;
import at.cyvovio.l1videolibrary.result.L1VideoMP4ProcessResult;
import at.cyvovio.l1videolibrary.result.L1VideoProcessResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class L1VideoStreamAdProcessTest {
    private Context ctx;
    private String base;

    @Before
    public void setUp() throws Exception {
        base = StandInLoopback.start();
        ctx = RuntimeEnvironment.getApplication();
    }

    /** Outcome of one run of the process. */
    static final class Outcome {
        List<L1VideoProcessResult> results;
        List<L1VideoProcessResult> midResults;
        Exception error;
        boolean done;
    }

    static Outcome run(L1VideoStreamAdProcess process) throws Exception {
        final Outcome outcome = new Outcome();
        process.setOnDownloadListener(new L1VideoStreamProcess.OnDownloadListener() {
            @Override
            public void onDownloadFinished(List<L1VideoProcessResult> results, List<L1VideoProcessResult> midResults) {
                outcome.results = results;
                outcome.midResults = midResults;
                outcome.done = true;
            }

            @Override
            public void onDownloadError(Exception exception) {
                outcome.error = exception;
                outcome.done = true;
            }
        });
        process.execute("");
        StandInLoopback.idleUntil(() -> outcome.done, 20000);
        return outcome;
    }

    private L1VideoAkamaiConfiguration.AkamaiSpecificDataBuilder akamai(int id, boolean live, int partner, String secret) {
        L1VideoAkamaiConfiguration.AkamaiSpecificDataBuilder b = new L1VideoAkamaiConfiguration.AkamaiSpecificDataBuilder(
                ctx, partner, "l1tv-android", secret, id, live, 20261218120000L);
        b.title("Spiel").shareUrl("https://share.example/1").canControl(true);
        return b;
    }

    @Test
    public void akamaiVodResolvesTheTokenUrl() throws Exception {
        L1VideoStreamAdProcess process = new L1VideoStreamAdProcess(ctx);
        process.addVideo(akamai(1001, false, 100, "standin-secret-vod").bandwidth(800, 2500).build());

        Outcome o = run(process);

        assertNull(o.error);
        assertEquals(1, o.results.size());
        L1VideoAkamaiProcessResult r = (L1VideoAkamaiProcessResult) o.results.get(0);
        assertTrue(r.getMediaUrl(), r.getMediaUrl().startsWith(base + "/video-media/1001/vod.m3u8?hdnea=exp=0~acl="));
        assertTrue(r.getMediaUrl().contains("&b="));
        assertEquals(r.getMediaUrl() + "&bkup=off", r.getMediaUrlBackup());
        assertEquals("Spiel", r.getTitle());
        assertEquals(false, r.isLivestream());
        assertTrue(r.canControl());
        assertEquals(L1VideoConfiguration.PlayTime.PLAY_MAIN, r.getPlayTime());
    }

    @Test
    public void akamaiLivestreamUsesLiveSecretAndDvrWindow() throws Exception {
        L1VideoStreamAdProcess process = new L1VideoStreamAdProcess(ctx);
        process.addVideo(akamai(1002, true, 100, "wrong").partnerIdLive(101).streamSecretLive("standin-secret-live")
                .dvrTime(7200).build());

        Outcome o = run(process);

        assertNull(o.error);
        L1VideoProcessResult r = o.results.get(0);
        assertTrue(r.isLivestream());
        assertTrue(r.getMediaUrl(), r.getMediaUrl().contains("/video-media/1002/live.m3u8?hdnea=") && r.getMediaUrl().endsWith("&dw=7200"));
    }

    @Test
    public void akamaiPremiumUserUsesPremiumPartner() throws Exception {
        L1VideoStreamAdProcess process = new L1VideoStreamAdProcess(ctx);
        process.addVideo(akamai(1001, false, 100, "wrong").isUserPremiumMember(true).partnerIdPremium(150)
                .streamSecretPremium("standin-secret-premium").build());

        Outcome o = run(process);

        assertNull(o.error);
        assertNotNull(o.results.get(0).getMediaUrl());
    }

    @Test
    public void tokenStatusCodesBecomeTheLibraryExceptions() throws Exception {
        Object[][] cases = {
                {1003, false, 100, "standin-secret-vod", L1VideoRestrictedException.class, -1},
                {1004, false, 100, "standin-secret-vod", L1VideoBlockedException.class, -2},
                {1005, true, 101, "standin-secret-live", L1VideoRestrictedException.class, -3},
                {1006, true, 101, "standin-secret-live", L1VideoBlockedException.class, -4},
                {1001, false, 100, "not-the-secret", L1VideoBlockedException.class, -4},
        };
        for (Object[] c : cases) {
            L1VideoStreamAdProcess process = new L1VideoStreamAdProcess(ctx);
            process.addVideo(akamai((Integer) c[0], (Boolean) c[1], (Integer) c[2], (String) c[3]).build());

            Outcome o = run(process);

            assertNotNull("stream " + c[0], o.error);
            assertEquals("stream " + c[0], c[4], o.error.getClass());
            assertEquals((int) (Integer) c[5], ((L1VideoErrorException) o.error).getStatus());
            assertNotNull(((L1VideoErrorException) o.error).getComment());
        }
    }

    @Test
    public void akamaiWithoutSecretFails() throws Exception {
        L1VideoStreamAdProcess process = new L1VideoStreamAdProcess(ctx);
        process.addVideo(akamai(1001, false, 100, null).build());

        Outcome o = run(process);

        assertEquals("No UNAS Secret Token was provided.", o.error.getMessage());
    }

    private L1VideoAkamaiConfiguration streamAccess(String contentId) {
        HashMap<String, String> post = new HashMap<>();
        post.put("id", contentId);
        HashMap<String, String> headers = new HashMap<>();
        headers.put("X-Video-Div", "standin");
        return akamai(0, false, 100, null).streamAccessUrl(System.getProperty(standin.StandInBackend.TLS_URL_PROPERTY) + "/streamaccess", post, headers).build();
    }

    @Test
    public void streamAccessPostGivesTheTokenRequest() throws Exception {
        L1VideoStreamAdProcess process = new L1VideoStreamAdProcess(ctx);
        process.addVideo(streamAccess("5001"));

        Outcome o = run(process);

        assertNull(o.error);
        assertTrue(o.results.get(0).getMediaUrl(), o.results.get(0).getMediaUrl().contains("/video-media/1001/vod.m3u8?hdnea="));
    }

    @Test
    public void streamAccess403IsExterritorial() throws Exception {
        L1VideoStreamAdProcess process = new L1VideoStreamAdProcess(ctx);
        process.addVideo(streamAccess("5002"));

        Outcome o = run(process);

        assertTrue(o.error instanceof L1ExterritoralContentUsageException);
        assertEquals(4031, ((L1ExterritoralContentUsageException) o.error).getCode());
        assertEquals("Dieser Inhalt darf in deinem Land nicht gezeigt werden.", o.error.getMessage());

        L1VideoStreamAdProcess unknown = new L1VideoStreamAdProcess(ctx);
        unknown.addVideo(streamAccess("9999")); // answered 404, with no stream access URL
        assertTrue(run(unknown).error instanceof L1StreamAccessException);
    }

    @Test
    public void streamAccessThenRestrictedToken() throws Exception {
        L1VideoStreamAdProcess process = new L1VideoStreamAdProcess(ctx);
        process.addVideo(streamAccess("5003"));

        Outcome o = run(process);

        assertTrue(o.error instanceof L1VideoRestrictedException);
    }

    @Test
    public void mp4AndMp3NeedAnExistingUrl() throws Exception {
        L1VideoStreamAdProcess process = new L1VideoStreamAdProcess(ctx);
        process.addVideo(new L1VideoMP4Configuration.MP4SpecificDataBuilder(ctx, base + "/video-media/free/clip.mp4").title("Clip").build());
        process.addVideo(new L1VideoMP3AudioConfiguration.MP3SpecificDataBuilder(ctx, base + "/video-media/free/audio.mp3").build());

        Outcome o = run(process);

        assertNull(o.error);
        assertEquals(2, o.results.size());
        assertTrue(o.results.get(0) instanceof L1VideoMP4ProcessResult);
        assertEquals("Clip", o.results.get(0).getTitle());
        assertTrue(o.results.get(1) instanceof L1VideoMP3ProcessResult);

        L1VideoStreamAdProcess missing = new L1VideoStreamAdProcess(ctx);
        missing.addVideo(new L1VideoMP4Configuration.MP4SpecificDataBuilder(ctx, base + "/video-media/free/nothing.mp4").build());
        Outcome m = run(missing);
        assertTrue(m.error.getMessage().startsWith("could not find video"));
    }

    @Test
    public void fallbackRunsOnlyAfterAFailure() throws Exception {
        L1VideoStreamAdProcess process = new L1VideoStreamAdProcess(ctx);
        process.addVideo(akamai(1004, false, 100, "standin-secret-vod").build());
        process.addFallback(new L1VideoMP4Configuration.MP4SpecificDataBuilder(ctx, base + "/video-media/free/clip.mp4").build());

        Outcome o = run(process);

        assertNull(o.error);
        assertEquals(1, o.results.size());
        assertTrue(o.results.get(0) instanceof L1VideoMP4ProcessResult);

        L1VideoStreamAdProcess ok = new L1VideoStreamAdProcess(ctx);
        ok.addVideo(akamai(1001, false, 100, "standin-secret-vod").build());
        ok.addFallback(new L1VideoMP4Configuration.MP4SpecificDataBuilder(ctx, base + "/video-media/free/clip.mp4").build());
        Outcome o2 = run(ok);
        assertEquals(1, o2.results.size());
        assertTrue(o2.results.get(0) instanceof L1VideoAkamaiProcessResult);
    }

    @Test
    public void adsAroundTheVideoAndMidrollsApart() throws Exception {
        L1VideoStreamAdProcess process = new L1VideoStreamAdProcess(ctx);
        L1VideoAdverserveConfiguration pre = new L1VideoAdverserveConfiguration.AdverserveSpecificDataBuilder(ctx, "Preroll1")
                .commercial("fussball").build();
        pre.setAdBaseUrl(base + "/vast/adverserve");
        pre.setAdAppIdentifier("l1tv_android");
        pre.setPlayTime(L1VideoConfiguration.PlayTime.PLAY_PRE);
        process.addVideo(pre);
        process.addVideo(akamai(1001, false, 100, "standin-secret-vod").build());
        L1VideoAdverserveConfiguration mid = new L1VideoAdverserveConfiguration.AdverserveSpecificDataBuilder(ctx, "Midroll1")
                .startTime(30000).repeat(true).build();
        mid.setAdBaseUrl(base + "/vast/adverserve/");
        mid.setAdAppIdentifier("l1tv_android");
        mid.setPlayTime(L1VideoConfiguration.PlayTime.PLAY_MID);
        process.addVideo(mid);
        process.addVideo(new L1VideoVastConfiguration.VastSpecificDataBuilder(ctx, base + "/vast/tag?pos=post&br=[BITRATE]")
                .bitrate(800).playTime(L1VideoConfiguration.PlayTime.PLAY_POST).build());

        Outcome o = run(process);

        assertNull(o.error);
        assertEquals(3, o.results.size());
        String preUrl = o.results.get(0).getMediaUrl();
        assertTrue(preUrl, preUrl.matches("\\Q" + base + "/vast/adverserve/l1tv_android/fussball/1\\E\\d{6}@Preroll1"));
        assertTrue(o.results.get(1) instanceof L1VideoAkamaiProcessResult);
        assertTrue(o.results.get(2) instanceof L1VastProcessResult);
        assertEquals(base + "/vast/tag?pos=post&br=800", o.results.get(2).getMediaUrl());
        assertEquals(1, o.midResults.size());
        L1VideoAdverserveProcessResult m = (L1VideoAdverserveProcessResult) o.midResults.get(0);
        assertEquals(30000, m.getStartTime());
        assertTrue(m.isRepeat());
    }

    @Test
    public void aQueueOfOnlyAdsIsEmptied() throws Exception {
        L1VideoStreamAdProcess process = new L1VideoStreamAdProcess(ctx);
        process.addVideo(new L1VideoVastConfiguration.VastSpecificDataBuilder(ctx, base + "/vast/tag?pos=pre").build());

        Outcome o = run(process);

        assertNull(o.error);
        assertTrue(o.results.isEmpty());
    }

    @Test
    public void adTechUrlIsBuiltWithoutCheck() throws Exception {
        L1VideoStreamAdProcess process = new L1VideoStreamAdProcess(ctx, true);
        L1VideoAdverserveConfiguration pre = new L1VideoAdverserveConfiguration.AdverserveSpecificDataBuilder(ctx, "pre").build();
        pre.setAdBaseUrl(base + "/vast/adtech/");
        pre.setAdAppIdentifier("phone");
        process.addVideo(pre);
        process.addVideo(new L1VideoMP4Configuration.MP4SpecificDataBuilder(ctx, base + "/video-media/free/clip.mp4").build());

        Outcome o = run(process);

        String url = o.results.get(0).getMediaUrl();
        assertTrue(url, url.matches("\\Q" + base + "/vast/adtech/kvdevice=phone;kvposition=pre;misc=\\E\\d+;cors=yes"));
    }
}
