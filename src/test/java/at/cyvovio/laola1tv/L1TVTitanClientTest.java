package at.cyvovio.laola1tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import at.cyvovio.laola1clublibrary.utils.SharedPreferencesClubHelper;
import at.cyvovio.laola1tv.config.cms.client.IL1TVTitanPageParserCallback;
import at.cyvovio.laola1tv.config.cms.client.L1TVTitanClient;
import at.cyvovio.laola1tv.config.cms.objects.container.L1TVAbsContainerDef;
import at.cyvovio.laola1tv.config.cms.objects.container.L1TVBlockContentContainerDef;
import at.cyvovio.laola1tv.config.cms.objects.container.L1TVPlayerHeaderContainerDef;
import at.cyvovio.laola1tv.config.cms.objects.notifications.L1TVNotificationItem;
import at.cyvovio.laola1tv.config.cms.objects.notifications.L1TVNotificationSection;
import at.cyvovio.laola1tv.config.cms.objects.pages.L1TVAbsPageDef;
import at.cyvovio.laola1tv.config.cms.objects.pages.L1TVLiveSchedulePageDef;
import at.cyvovio.laola1tv.config.cms.objects.pages.L1TVMenuPageDef;
import at.cyvovio.laola1tv.config.cms.objects.pages.L1TVPagePageDef;
import at.cyvovio.laola1tv.config.cms.types.L1TVContainerType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import standin.StandInBackend;

/** The CMS client against the stand-in CMS: pages, paging, menu, live schedule, push config and errors. */
@RunWith(RobolectricTestRunner.class)
public class L1TVTitanClientTest {

    static final class Result implements IL1TVTitanPageParserCallback {
        L1TVAbsPageDef page;
        int errorCode;
        Exception exception;
        volatile boolean done;

        @Override public void onPageParsingFinished(L1TVAbsPageDef absPageDef) { page = absPageDef; done = true; }
        @Override public void onError(int code, String message) { errorCode = code; done = true; }
        @Override public void onException(Exception e) { exception = e; done = true; }
    }

    private L1TVTitanClient client;

    @Before
    public void setUp() throws Exception {
        StandInBackend.start();
        Application app = RuntimeEnvironment.getApplication();
        // as L1TVApplication.onCreate does (the club token is read for My Feed)
        SharedPreferencesClubHelper.init(app);
        Field instance = L1TVTitanClient.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        client = L1TVTitanClient.getInstance(app);
    }

    static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue("no answer", done.getAsBoolean());
    }

    private Result page(String type, String id, Integer pageNo) throws InterruptedException {
        Result result = new Result();
        if (pageNo == null) {
            client.getPage(type, id, result);
        } else {
            client.getPage(type, id, pageNo, result);
        }
        await(() -> result.done);
        return result;
    }

    @Test
    public void loadsAPageWithItsContainers() throws Exception {
        Result result = page("channel", "startseite", null);

        L1TVPagePageDef page = (L1TVPagePageDef) result.page;
        assertEquals("startseite", page.getPageId());
        List<L1TVAbsContainerDef> containers = page.getContainerList();
        assertEquals(3, containers.size());
        assertEquals(L1TVContainerType.HEADER, containers.get(0).getType());
        assertEquals("tv/home", page.getPageAnalytics().getIvw());
    }

    @Test
    public void eventPageCarriesThePlayerContent() throws Exception {
        L1TVPagePageDef page = (L1TVPagePageDef) page("eventpage", "5001", null).page;
        assertTrue(page.getContainerList().get(0) instanceof L1TVPlayerHeaderContainerDef);
    }

    @Test
    public void blockPagesArePaged() throws Exception {
        L1TVPagePageDef first = (L1TVPagePageDef) page("block", "highlights", null).page;
        L1TVPagePageDef second = (L1TVPagePageDef) page("block", "highlights", 2).page;

        L1TVBlockContentContainerDef block = (L1TVBlockContentContainerDef) first.getContainerList().get(0);
        assertEquals(2, block.getPageCount());
        assertEquals(2, block.getContentList().size());
        assertEquals(1, second.getContainerList().get(0).getContentList().size());
    }

    @Test
    public void unknownPageIsAnHttpError() throws Exception {
        Result result = page("channel", "no-such-page", null);
        assertNull(result.page);
        assertEquals(404, result.errorCode);
    }

    @Test
    public void menuAndLiveSchedule() throws Exception {
        Result menu = new Result();
        client.getMenu(menu);
        await(() -> menu.done);
        assertEquals(3, ((L1TVMenuPageDef) menu.page).getMenuItemList().size());

        Result schedule = new Result();
        client.getLiveSchedule(schedule);
        await(() -> schedule.done);
        L1TVLiveSchedulePageDef liveSchedule = (L1TVLiveSchedulePageDef) schedule.page;
        assertEquals(3, liveSchedule.getLiveStreamList().size());
        assertEquals(1, liveSchedule.getEditorialList().size());
    }

    @Test
    public void myFeedWithoutLoginShowsTheGeneralFeed() throws Exception {
        Result result = new Result();
        client.getMyFeed("channel", "my-feed", result);
        await(() -> result.done);
        L1TVPagePageDef page = (L1TVPagePageDef) result.page;
        assertEquals(1, page.getContainerList().size());
        assertEquals("Beliebt", page.getContainerList().get(0).getTitle());
    }

    @Test
    public void pushConfigGroupsByHeader() throws Exception {
        final Object[] answer = new Object[1];
        client.getPushConfig(new Callback<LinkedHashMap<String, List<L1TVNotificationItem>>>() {
            @Override public void success(LinkedHashMap<String, List<L1TVNotificationItem>> map, Response response) { answer[0] = map; }
            @Override public void failure(RetrofitError error) { answer[0] = error; }
        });
        await(() -> answer[0] != null);

        @SuppressWarnings("unchecked")
        LinkedHashMap<String, List<L1TVNotificationItem>> map = (LinkedHashMap<String, List<L1TVNotificationItem>>) answer[0];
        assertEquals("[Sportarten, Allgemein]", map.keySet().toString());
        L1TVNotificationSection football = (L1TVNotificationSection) map.get("Sportarten").get(0);
        assertEquals(2, football.getSubNotificationItems().size());
    }
}
