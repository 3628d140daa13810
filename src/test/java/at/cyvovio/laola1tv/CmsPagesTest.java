package at.cyvovio.laola1tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import at.cyvovio.laola1tv.activities.L1TVEventActivity;
import at.cyvovio.laola1tv.activities.L1TVMainActivity;
import at.cyvovio.laola1tv.config.app.objects.L1TVAppConfigDef;
import at.cyvovio.laola1tv.consts.L1TVPortal;
import at.cyvovio.laola1tv.fragments.L1TVWebViewFragment;
import at.cyvovio.laola1tv.fragments.block.L1TVBlockPageFragment;
import at.cyvovio.laola1tv.fragments.pages.L1TVEventPageFragment;
import at.cyvovio.laola1tv.fragments.pages.L1TVMyFeedPageFragment;
import at.cyvovio.laola1tv.fragments.pages.L1TVPagePageFragment;
import at.cyvovio.laola1tv.fragments.abstracts.viewholders.L1TVAbsContainerViewHolder;
import at.cyvovio.laola1tv.settings.L1TVSharedSettings;
import at.cyvovio.laola1tv.utils.L1TVServerTimestampTask;
import at.elralix.misc.LaolaDateParser;

import com.google.gson.Gson;

import de.daltalix.lib.IOLSession;
import de.daltalix.lib.IOLSessionType;
import de.daltalix.lib.IOLViewEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import standin.StandInBackend;

/** CMS pages as Main shows them: rendering, refresh, clicks, ad slots, pixels, and the server time. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApp.Device.class)
public class CmsPagesTest {

    private L1TVMainActivity main;

    @Before
    public void setUp() throws Exception {
        StandInBackend.start();
        L1TVSharedSettings.savePortalUsed(RuntimeEnvironment.getApplication(), L1TVPortal.AT);
        main = StartApp.toMain(new Intent(Intent.ACTION_MAIN));
    }

    private Fragment tab(int position) {
        return main.getSupportFragmentManager().findFragmentByTag("tabs").getChildFragmentManager().getFragments().get(position);
    }

    /** The page's recycler, laid out tall enough to bind every container. */
    private static RecyclerView laidOut(Fragment page) {
        return laidOut(page, 8000);
    }

    private static RecyclerView laidOut(Fragment page, int height) {
        RecyclerView recycler = page.getView().findViewById(R.id.recyclerView);
        recycler.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 720, height);
        return recycler;
    }

    @Test
    public void homeAndMyFeedRenderTheirContainersWithEmptyAdSlotsAndPixels() throws Exception {
        L1TVPagePageFragment home = (L1TVPagePageFragment) tab(0);
        assertTrue(StartApp.await(() -> laidOut(home).getAdapter() != null && laidOut(home).getAdapter().getItemCount() == 3));
        RecyclerView containers = laidOut(home);
        List<String> texts = StartApp.texts(containers);
        assertTrue(texts.toString(), texts.containsAll(List.of("Bundesliga live", "Neueste Videos", "Skispringen: Finale", "Transfer fix")));

        // the page's super banner and content ad go to the header and the editorial container; the licence is refused, so the slots stay empty
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        containers = laidOut(home);
        int slots = 0;
        for (int i = 0; i < containers.getChildCount(); i++) {
            ViewGroup slot = ((L1TVAbsContainerViewHolder) containers.getChildViewHolder(containers.getChildAt(i))).getAdContainer();
            if (slot != null) {
                slots++;
                assertEquals(0, slot.getChildCount());
                assertTrue(!slot.isClickable());
            }
        }
        assertTrue(slots >= 2);

        // the shown tab's page pixel goes to the trackers
        assertTrue(StartApp.await(() -> categories(IOLSessionType.SZM).contains("tv/home")));

        L1TVMyFeedPageFragment myFeed = (L1TVMyFeedPageFragment) tab(1);
        assertTrue(StartApp.await(() -> laidOut(myFeed).getAdapter() != null && laidOut(myFeed).getAdapter().getItemCount() > 0));
        assertTrue(StartApp.texts(laidOut(myFeed)).contains("Beliebt"));
    }

    @Test
    public void pullToRefreshReloadsThePageAndFiresItsPixelAgain() throws Exception {
        L1TVPagePageFragment home = (L1TVPagePageFragment) tab(0);
        assertTrue(StartApp.await(() -> categories(IOLSessionType.SZM).contains("tv/home")));
        long before = categories(IOLSessionType.SZM).stream().filter("tv/home"::equals).count();

        home.getSwipeRefreshLayout().setRefreshing(true); // the pull gesture
        home.onRefresh();
        assertTrue(StartApp.await(() -> !home.getSwipeRefreshLayout().isRefreshing()));
        assertTrue(StartApp.await(() -> categories(IOLSessionType.SZM).stream().filter("tv/home"::equals).count() == before + 1));
    }

    @Test
    public void contentClicksOpenTheEventPageOrTheNewsPage() throws Exception {
        L1TVPagePageFragment home = (L1TVPagePageFragment) tab(0);
        assertTrue(StartApp.await(() -> StartApp.texts(laidOut(home)).contains("Transfer fix")));

        clickable(laidOut(home), "Bundesliga live").performClick();
        Intent event = shadowOf(main).getNextStartedActivity();
        assertEquals(L1TVEventActivity.class.getName(), event.getComponent().getClassName());
        assertEquals("5002", event.getStringExtra("extra_page_id"));

        // free content: the started event page plays it
        clickable(laidOut(home), "Skispringen: Finale").performClick();
        L1TVEventActivity page = org.robolectric.Robolectric.buildActivity(L1TVEventActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertTrue(StartApp.await(() -> page.findViewById(R.id.playerContentPlayButton).hasOnClickListeners()));
        page.findViewById(R.id.playerContentPlayButton).performClick();
        L1TVEventPageFragment player = (L1TVEventPageFragment) page.getSupportFragmentManager().findFragmentByTag("event");
        assertTrue(StartApp.await(() -> player.getVideoManager().isStarted()));

        clickable(laidOut(home), "Transfer fix").performClick(); // news: its web page inside the app
        ShadowLooper.idleMainLooper();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("content") instanceof L1TVWebViewFragment);
    }

    @Test
    public void aContainerClickOpensItsBlockPageWhichLoadsItsNextPageAtTheEnd() throws Exception {
        L1TVPagePageFragment home = (L1TVPagePageFragment) tab(0);
        assertTrue(StartApp.await(() -> StartApp.texts(laidOut(home)).contains("Neueste Videos")));
        clickable(laidOut(home), "Neueste Videos").performClick(); // the editorial container: its block page
        ShadowLooper.idleMainLooper();
        L1TVBlockPageFragment block = (L1TVBlockPageFragment) main.getSupportFragmentManager().findFragmentByTag("content");
        assertNotNull(block);
        assertTrue(StartApp.await(() -> laidOut(block).getAdapter() != null && laidOut(block).getAdapter().getItemCount() == 2));
        // scrolled to its end, the block loads its second page
        laidOut(block, 200).scrollBy(0, 4000);
        assertTrue(StartApp.await(() -> laidOut(block).getAdapter().getItemCount() == 3));
        assertTrue(StartApp.texts(laidOut(block)).contains("Handball: Rückblick"));
    }

    @Test
    public void theServerTimestampTaskSetsTheServerTimeOffset() throws Exception {
        L1TVApplication app = (L1TVApplication) main.getApplication();
        long[] answered = {-1};
        L1TVServerTimestampTask.sync(main, timestamp -> answered[0] = timestamp);
        assertTrue(StartApp.await(() -> answered[0] != -1));
        // the stand-in's clock is this one: the server time the app keeps is now, to the second
        assertTrue(Math.abs(app.getServerTimestampInMillis() - System.currentTimeMillis()) < 2000);
        assertTrue(Math.abs(app.getServerTimestamp() - answered[0]) <= 2);

        // a time server that can't be reached: the listener still hears, with the device's time
        app.setL1TVAppConfig(new Gson().fromJson("{\"misc\":{\"serverTimestamp\":\"http://127.0.0.1:" + StartApp.closedPort() + "/\"}}",
                L1TVAppConfigDef.class));
        answered[0] = -1;
        long before = LaolaDateParser.getDeviceTimestamp();
        L1TVServerTimestampTask.sync(main, timestamp -> answered[0] = timestamp);
        assertTrue(StartApp.await(() -> answered[0] != -1));
        assertTrue(answered[0] >= before && answered[0] <= LaolaDateParser.getDeviceTimestamp());
    }

    private static List<String> categories(IOLSessionType type) {
        return IOLSession.getSessionForType(type).getLoggedEvents().stream().map(IOLViewEvent::getCategory).collect(java.util.stream.Collectors.toList());
    }

    /** The view that takes the click for the text shown under root. */
    private static View clickable(View root, String text) {
        View view = find(root, text);
        assertNotNull(text, view);
        while (view != null && !view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        assertNotNull("nothing takes the click of " + text, view);
        return view;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
