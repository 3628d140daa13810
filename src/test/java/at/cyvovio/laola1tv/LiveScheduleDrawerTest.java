package at.cyvovio.laola1tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import at.cyvovio.laola1tv.activities.L1TVMainActivity;
import at.cyvovio.laola1tv.consts.L1TVPortal;
import at.cyvovio.laola1tv.settings.L1TVSharedSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import standin.StandInBackend;

/** The live schedule drawer: day strip, sport filter, list grouped by day, editorial strip and their GA events. */
@RunWith(RobolectricTestRunner.class)
@Config(application = L1TVMainActivityTest.SignedApplication.class)
public class LiveScheduleDrawerTest {

    private static RecyclerView.ViewHolder item(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.findViewHolderForAdapterPosition(position);
    }

    private static List<String> gaActions() {
        List<String> actions = new ArrayList<>();
        for (Map<String, String> hit : L1TVApplication.getGaTracker().getHits()) {
            if ("event".equals(hit.get("&t")) && "channel".equals(hit.get("&ec"))) {
                actions.add(hit.get("&ea"));
            }
        }
        return actions;
    }

    @Test
    public void daysFilterAndGroupedListFromTheSchedule() throws Exception {
        StandInBackend.start();
        L1TVSharedSettings.savePortalUsed(RuntimeEnvironment.getApplication(), L1TVPortal.AT);
        L1TVMainActivity activity = Robolectric.buildActivity(L1TVMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), L1TVMainActivity.class)).setup().get();
        View drawer = activity.findViewById(R.id.liveScheduleDrawerContainer);
        RecyclerView days = (RecyclerView) drawer.findViewById(R.id.daysRecyclerView);
        RecyclerView live = (RecyclerView) drawer.findViewById(R.id.livestreamRecyclerView);
        RecyclerView editorial = (RecyclerView) drawer.findViewById(R.id.editorialRecyclerView);
        RecyclerView filters = (RecyclerView) drawer.findViewById(R.id.filterRecyclerView);
        shadowOf(activity).clickMenuItem(2);
        L1TVTitanClientTest.await(() -> live.getAdapter().getItemCount() > 0);

        // the schedule (app-cms-liveschedule.json) starts 30 min ago, in 90 min and in 25 h: one section per day
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        long now = System.currentTimeMillis();
        Set<String> expectedDays = new LinkedHashSet<>();
        for (long minutes : new long[] {-30, 90, 1500}) {
            expectedDays.add(day.format(new Date(now + minutes * 60_000L)));
        }
        assertEquals(expectedDays.size(), days.getAdapter().getItemCount());
        assertEquals(expectedDays.size() + 3, live.getAdapter().getItemCount());
        assertEquals(1, editorial.getAdapter().getItemCount());
        assertEquals(4, filters.getAdapter().getItemCount()); // all sports + three sports

        // the user opens the filter and picks Eishockey: one day with one stream
        drawer.findViewById(R.id.filterButton).performClick();
        assertEquals(View.VISIBLE, filters.getVisibility());
        item(filters, 3).itemView.performClick();
        assertEquals(View.GONE, filters.getVisibility());
        assertEquals(1, days.getAdapter().getItemCount());
        assertEquals(2, live.getAdapter().getItemCount());
        RecyclerView.ViewHolder stream = item(live, 1);
        assertTrue(stream != null && live.getAdapter().getItemViewType(1) != live.getAdapter().getItemViewType(0));

        // back to all sports, then a tap on the last day
        drawer.findViewById(R.id.filterButton).performClick();
        item(filters, 0).itemView.performClick();
        assertEquals(expectedDays.size() + 3, live.getAdapter().getItemCount());
        item(days, expectedDays.size() - 1).itemView.performClick();

        L1TVTitanClientTest.await(() -> gaActions().size() >= 3);
        assertEquals(List.of("filtersports", "filterall", "selectday"), gaActions());
    }
}
