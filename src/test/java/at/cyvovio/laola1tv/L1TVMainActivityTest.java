package at.cyvovio.laola1tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import at.cyvovio.laola1tv.activities.L1TVEventActivity;
import at.cyvovio.laola1tv.activities.L1TVFeedbackActivity;
import at.cyvovio.laola1tv.activities.L1TVMainActivity;
import at.cyvovio.laola1tv.config.app.objects.L1TVQuickbrowseItemDef;
import at.cyvovio.laola1tv.consts.L1TVPortal;
import at.cyvovio.laola1tv.settings.L1TVSharedSettings;

import com.google.gson.Gson;
import com.prirono.android.service.StreamService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import standin.StandInBackend;

/** The main shell: start tasks against the stand-in services, then the dispatch of clicks and push data. */
@RunWith(RobolectricTestRunner.class)
@Config(application = L1TVMainActivityTest.SignedApplication.class)
public class L1TVMainActivityTest {

    /** The app as installed on a device: its package carries a signature (the Prirono start reads it); the stand-in backend runs. */
    public static class SignedApplication extends L1TVApplication {
        @Override
        public void onCreate() {
            try {
                // before the app builds its clients on the stand-in's address; with BKS, as Android has it
                at.cyvovio.l1videolibrary.StandInLoopback.start();
                PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
                info.signatures = new Signature[] {new Signature("standin-signature".getBytes(StandardCharsets.UTF_8))};
                shadowOf(getPackageManager()).installPackage(info);
                // the device binds the app's own streaming service as it would start it
                Intent bind = new Intent(this, StreamService.class);
                shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(bind,
                        new ComponentName(this, StreamService.class),
                        Robolectric.buildService(StreamService.class, bind).create().get().onBind(bind));
            } catch (PackageManager.NameNotFoundException | IOException e) {
                throw new IllegalStateException(e);
            }
            super.onCreate();
        }
    }

    @Before
    public void setUp() throws Exception {
        StandInBackend.start();
        L1TVSharedSettings.savePortalUsed(RuntimeEnvironment.getApplication(), L1TVPortal.AT);
    }

    private L1TVMainActivity start(Intent intent) throws InterruptedException {
        ActivityController<L1TVMainActivity> controller = Robolectric.buildActivity(L1TVMainActivity.class, intent).setup();
        L1TVMainActivity activity = controller.get();
        L1TVApplication app = (L1TVApplication) activity.getApplication();
        L1TVTitanClientTest.await(() -> app.getL1TVAppConfig() != null && app.getVideoAdLogicConfig() != null);
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void quickbrowseTitleKeysAndSearchResultsOpenTheirScreens() throws Exception {
        L1TVMainActivity activity = start(new Intent(RuntimeEnvironment.getApplication(), L1TVMainActivity.class));
        assertEquals(9, ((L1TVApplication) activity.getApplication()).getL1TVAppConfig().getQuickbrowseItems().length);

        activity.onQuickBrowseItemClicked(new Gson().fromJson("{\"type\":1,\"titleKey\":\"navi_feedback\"}", L1TVQuickbrowseItemDef.class));
        Intent feedback = shadowOf(activity).getNextStartedActivity();
        assertEquals(L1TVFeedbackActivity.class.getName(), feedback.getComponent().getClassName());

        activity.onSearchResultClicked("5001");
        Intent event = shadowOf(activity).getNextStartedActivity();
        assertEquals(L1TVEventActivity.class.getName(), event.getComponent().getClassName());
        assertEquals("5001", event.getStringExtra("extra_page_id"));
    }

    @Test
    public void pushDataOpensItsEventPage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), L1TVMainActivity.class);
        intent.putExtra("pushData", "{\"title\":\"Tor!\",\"userdata\":{\"pageType\":\"eventpage\",\"pageId\":\"5003\"}}");
        L1TVMainActivity activity = start(intent);

        Intent event = null;
        for (int i = 0; i < 300 && event == null; i++) {
            ShadowLooper.idleMainLooper();
            event = shadowOf(activity).getNextStartedActivity();
            Thread.sleep(10);
        }
        assertNotNull(event);
        assertEquals("5003", event.getStringExtra("extra_page_id"));
    }
}
