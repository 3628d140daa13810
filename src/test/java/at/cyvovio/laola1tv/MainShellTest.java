package at.cyvovio.laola1tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;

import at.cyvovio.laola1tv.activities.L1TVFeedbackActivity;
import at.cyvovio.laola1tv.activities.L1TVMainActivity;
import at.cyvovio.laola1tv.activities.L1TVPushNotificationActivity;
import at.cyvovio.laola1tv.activities.L1TVUserActivity;
import at.cyvovio.laola1tv.config.cms.types.L1TVPageType;
import at.cyvovio.laola1tv.consts.L1TVPortal;
import at.cyvovio.laola1tv.dialogs.L1TVPortalDialog;
import at.cyvovio.laola1tv.fragments.about.L1TVAboutFragment;
import at.cyvovio.laola1tv.fragments.allchannels.L1TVAllChannelsFragment;
import at.cyvovio.laola1tv.fragments.allchannels.L1TVAllChannelsSelectionFragment;
import at.cyvovio.laola1tv.fragments.navigation.views.L1TVQuickbrowseChannelsContainerView;
import at.cyvovio.laola1tv.fragments.navigation.views.L1TVQuickbrowseItemView;
import at.cyvovio.laola1tv.fragments.navigation.views.L1TVQuickbrowseSectionView;
import at.cyvovio.laola1tv.fragments.pages.L1TVMyFeedPageFragment;
import at.cyvovio.laola1tv.fragments.pages.L1TVPagePageFragment;
import at.cyvovio.laola1tv.fragments.tablayout.L1TVPagesTabLayoutFragment;
import at.cyvovio.laola1tv.consts.L1TVUser;
import at.cyvovio.laola1tv.settings.L1TVSharedSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import standin.StandInBackend;

/** The main shell after the start: tabs from the config, the quickbrowse drawer, its dispatch, all channels, the portal picker. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApp.Device.class)
public class MainShellTest {

    private L1TVMainActivity main;

    @Before
    public void setUp() throws Exception {
        StandInBackend.start();
        L1TVSharedSettings.savePortalUsed(RuntimeEnvironment.getApplication(), L1TVPortal.AT);
        main = StartApp.toMain(new Intent(Intent.ACTION_MAIN));
    }

    private L1TVPagesTabLayoutFragment tabs() {
        return (L1TVPagesTabLayoutFragment) main.getSupportFragmentManager().findFragmentByTag("tabs");
    }

    private ViewGroup drawer() {
        return main.getSupportFragmentManager().findFragmentByTag("quickbrowse").getView().findViewById(R.id.container);
    }

    @Test
    public void tabsComeFromTheStartPagesAndTheDrawerFromQuickbrowseItemsAndTheMenu() throws Exception {
        TabLayout tabLayout = tabs().getView().findViewById(R.id.tablayout);
        assertEquals(3, tabLayout.getTabCount());
        assertTrue(StartApp.texts(tabLayout).toString(), StartApp.texts(tabLayout).containsAll(List.of("Home", "My Feed", "Channels")));
        List<Class<?>> pages = new ArrayList<>();
        for (Fragment page : tabs().getChildFragmentManager().getFragments()) {
            pages.add(page.getClass());
        }
        assertEquals(List.of(L1TVPagePageFragment.class, L1TVMyFeedPageFragment.class, L1TVAllChannelsFragment.class), pages);

        ViewGroup drawer = drawer();
        int sections = 0;
        int items = 0;
        ViewGroup channels = null;
        for (int i = 0; i < drawer.getChildCount(); i++) {
            View child = drawer.getChildAt(i);
            sections += child instanceof L1TVQuickbrowseSectionView ? 1 : 0;
            items += child instanceof L1TVQuickbrowseItemView ? 1 : 0;
            channels = child instanceof L1TVQuickbrowseChannelsContainerView ? (ViewGroup) child : channels;
        }
        assertEquals(2, sections);
        assertEquals(6, items);
        ViewGroup channelList = channels;
        assertTrue(StartApp.await(() -> channelList.getChildCount() == 3));
        assertTrue(StartApp.texts(channelList).containsAll(List.of("Fussball", "Eishockey", "Live-Kalender")));
    }

    @Test
    public void eachDrawerEntryIsDispatchedByMain() throws Exception {
        List<View> entries = new ArrayList<>();
        for (int i = 0; i < drawer().getChildCount(); i++) {
            if (drawer().getChildAt(i) instanceof L1TVQuickbrowseItemView) {
                entries.add(clickable(drawer().getChildAt(i)));
            }
        }
        // login, premium, notifications, portal, feedback, about (the order of the config's quickbrowse items)
        entries.get(0).performClick();
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(L1TVUserActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(L1TVUser.ENTRYPOINTS.DEFAULT, login.getSerializableExtra("user_entrypoint"));
        entries.get(1).performClick();
        assertEquals(L1TVUser.ENTRYPOINTS.PROMO_PREMIUM, shadowOf(main).getNextStartedActivity().getSerializableExtra("user_entrypoint"));
        entries.get(2).performClick();
        assertEquals(L1TVPushNotificationActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        entries.get(3).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("portal") instanceof L1TVPortalDialog);
        ((L1TVPortalDialog) main.getSupportFragmentManager().findFragmentByTag("portal")).dismiss();
        ShadowLooper.idleMainLooper();
        entries.get(4).performClick();
        assertEquals(L1TVFeedbackActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        entries.get(5).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("content") instanceof L1TVAboutFragment);
    }

    @Test
    public void allChannelsDrillIntoChildrenAndOpenAChannelPage() throws Exception {
        FragmentManager channels = null;
        for (Fragment page : tabs().getChildFragmentManager().getFragments()) {
            if (page instanceof L1TVAllChannelsFragment) {
                channels = page.getChildFragmentManager();
            }
        }
        FragmentManager grid = channels;
        assertTrue(StartApp.await(() -> recycler(grid) != null && recycler(grid).getAdapter().getItemCount() == 3));
        holder(recycler(grid), 0).performClick(); // Fussball has a child league
        ShadowLooper.idleMainLooper();
        assertEquals(1, grid.getBackStackEntryCount());
        assertEquals(1, recycler(grid).getAdapter().getItemCount());

        holder(recycler(grid), 0).performClick(); // Bundesliga has none: its channel page opens over the tabs
        ShadowLooper.idleMainLooper();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("content") instanceof L1TVPagePageFragment);
    }

    @Test
    public void backFromAboutAChannelABlockPageAndSearchReturnsToTheTabs() throws Exception {
        L1TVPagePageFragment home = (L1TVPagePageFragment) tabs().getChildFragmentManager().getFragments().get(0);
        RecyclerView containers = home.getView().findViewById(R.id.recyclerView);
        assertTrue(StartApp.await(() -> containers.getAdapter() != null && containers.getAdapter().getItemCount() == 3));
        List<Runnable> screens = List.of(
                () -> main.onQuickBrowseItemClicked(new com.google.gson.Gson().fromJson("{\"type\":1,\"titleKey\":\"navi_about\"}",
                        at.cyvovio.laola1tv.config.app.objects.L1TVQuickbrowseItemDef.class)),
                () -> main.onInternalContentClicked(L1TVPageType.CHANNEL, "fussball"),
                () -> main.onContainerClicked(L1TVPageType.BLOCK, "highlights"),
                () -> ((SearchView) ((Toolbar) main.findViewById(R.id.mainToolbar)).getMenu().findItem(1).getActionView()).setQuery("live", true));
        for (int round = 0; round < 2; round++) {
            for (Runnable open : screens) {
                // the tabs are drawn as the user sees them: the home page's header pager holds its fragments
                holder(home.getView().findViewById(R.id.recyclerView), 0);
                open.run();
                ShadowLooper.idleMainLooper();
                assertNotNull(main.getSupportFragmentManager().findFragmentByTag("content"));
                main.onBackPressed();
                ShadowLooper.idleMainLooper();
                assertNull(main.getSupportFragmentManager().findFragmentByTag("content"));
                assertTrue(home.isVisible());
            }
        }
    }

    @Test
    public void thePortalPickerChangesThePortalAndReloadsPagesAndLogo() throws Exception {
        ImageView logo = main.findViewById(R.id.mainToolbarLogoImageView);
        assertEquals(R.drawable.tvlogo_at, shadowOf(logo.getDrawable()).getCreatedFromResId());

        main.onQuickBrowseItemClicked(new com.google.gson.Gson().fromJson("{\"type\":1,\"titleKey\":\"navi_portal\"}",
                at.cyvovio.laola1tv.config.app.objects.L1TVQuickbrowseItemDef.class));
        ShadowLooper.idleMainLooper();
        L1TVPortalDialog picker = (L1TVPortalDialog) main.getSupportFragmentManager().findFragmentByTag("portal");
        ((RadioButton) picker.getView().findViewById(R.id.radiobtn_portal_de)).setChecked(true);
        assertEquals(L1TVPortal.DE, L1TVSharedSettings.getPortalUsed(main));
        L1TVPagePageFragment home = (L1TVPagePageFragment) tabs().getChildFragmentManager().getFragments().get(0);
        assertTrue(!home.getSwipeRefreshLayout().isRefreshing());
        picker.dismiss();
        main.getSupportFragmentManager().executePendingTransactions();

        assertEquals(R.drawable.tvlogo_de, shadowOf(logo.getDrawable()).getCreatedFromResId());
        assertTrue("the pages reload", home.getSwipeRefreshLayout().isRefreshing());
        assertTrue(StartApp.await(() -> !home.getSwipeRefreshLayout().isRefreshing()));
    }

    private static RecyclerView recycler(FragmentManager grid) {
        List<Fragment> shown = grid.getFragments();
        if (shown.isEmpty() || !(shown.get(shown.size() - 1) instanceof L1TVAllChannelsSelectionFragment) || shown.get(shown.size() - 1).getView() == null) {
            return null;
        }
        return shown.get(shown.size() - 1).getView().findViewById(R.id.channelSelectionRecyclerView);
    }

    private static View holder(RecyclerView recycler, int position) {
        recycler.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 720, 1280);
        RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(position);
        assertNotNull(holder);
        return holder.itemView;
    }

    /** The view of an entry that takes the click. */
    private static View clickable(View view) {
        if (view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = clickable(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
