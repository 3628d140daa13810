package at.cyvovio.laola1tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import at.cyvovio.laola1tv.activities.L1TVMainActivity;
import at.cyvovio.laola1tv.config.search.client.L1TVSearchApiClient;
import at.cyvovio.laola1tv.consts.L1TVPortal;
import at.cyvovio.laola1tv.fragments.search.L1TVSearchPageFragment;
import at.cyvovio.laola1tv.settings.L1TVSharedSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import standin.StandInBackend;

/** Search from the toolbar: results from the search stand-in, endless paging, a click opens the event page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = L1TVMainActivityTest.SignedApplication.class)
public class SearchScreenTest {

    private L1TVMainActivity activity;

    @Before
    public void setUp() throws Exception {
        StandInBackend.start();
        L1TVSharedSettings.savePortalUsed(RuntimeEnvironment.getApplication(), L1TVPortal.AT);
        activity = Robolectric.buildActivity(L1TVMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), L1TVMainActivity.class)).setup().get();
        L1TVApplication app = (L1TVApplication) activity.getApplication();
        L1TVTitanClientTest.await(() -> app.getL1TVAppConfig() != null);
        ShadowLooper.idleMainLooper();
    }

    /** Types the query into the toolbar's search view and submits it. */
    private void type(String query) {
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.mainToolbar);
        SearchView searchView = (SearchView) toolbar.getMenu().findItem(1).getActionView();
        searchView.setQuery(query, true);
        ShadowLooper.idleMainLooper();
    }

    /** A short screen: the list shows about one row, so the user has to scroll to see more. */
    private static void scrollToEnd(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 60);
        list.scrollBy(0, 10000);
    }

    private RecyclerView results() {
        Fragment content = activity.getSupportFragmentManager().findFragmentByTag("content");
        assertTrue(content instanceof L1TVSearchPageFragment);
        return (RecyclerView) content.getView().findViewById(R.id.recyclerView);
    }

    /** Lets the search request and its parsing come back (there is nothing to wait for when it finds nothing). */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    @Test
    public void queryPagesOnScrollAndResultClickOpensEventPage() throws Exception {
        type(" LI ");
        RecyclerView list = results();
        L1TVTitanClientTest.await(() -> list.getAdapter().getItemCount() == 2);

        // "Highlights", "Bundesliga live" and "Qualifikation" match: scrolling to the end loads page 2
        scrollToEnd(list);
        L1TVTitanClientTest.await(() -> list.getAdapter().getItemCount() == 3);
        // page 3 is empty: the list stays
        scrollToEnd(list);
        settle();
        assertEquals(3, list.getAdapter().getItemCount());

        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        RecyclerView.ViewHolder second = list.findViewHolderForAdapterPosition(1);
        assertEquals("Bundesliga live", ((TextView) second.itemView.findViewById(R.id.searchResultTitle)).getText().toString());
        second.itemView.performClick();
        Intent event = shadowOf(activity).getNextStartedActivity();
        assertEquals("5002", event.getStringExtra("extra_page_id"));
    }

    @Test
    public void searchThatCannotReachTheServerAnswersAnEmptyList() throws Exception {
        String url = System.getProperty(StandInBackend.URL_PROPERTY);
        ReflectionHelpers.setStaticField(L1TVSearchApiClient.class, "instance", null);
        System.setProperty(StandInBackend.URL_PROPERTY, "http://127.0.0.1:" + StartApp.closedPort());
        try {
            List<?>[] answered = {null};
            L1TVSearchApiClient.getInstance(activity).getSearchPage("li", 1, results -> answered[0] = results);
            L1TVTitanClientTest.await(() -> answered[0] != null);
            assertTrue(answered[0].isEmpty());
        } finally {
            System.setProperty(StandInBackend.URL_PROPERTY, url);
            ReflectionHelpers.setStaticField(L1TVSearchApiClient.class, "instance", null);
        }
    }

    @Test
    public void blankQueryOpensNothingAndUnknownTermShowsEmptyList() throws Exception {
        type("   ");
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("content"));

        type("curling");
        RecyclerView list = results();
        settle();
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
