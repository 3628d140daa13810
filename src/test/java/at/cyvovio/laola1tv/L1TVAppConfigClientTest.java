package at.cyvovio.laola1tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import at.cyvovio.l1videolibrary.ads.L1VideoAdLogicConfig;
import at.cyvovio.laola1tv.config.app.client.L1TVAppConfigClient;
import at.cyvovio.laola1tv.config.app.objects.L1TVAppConfigDef;
import at.cyvovio.laola1tv.consts.L1TVConsts;
import at.cyvovio.laola1tv.consts.L1TVPortal;
import at.cyvovio.laola1tv.settings.L1TVSharedSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import standin.StandInBackend;

/** The app-config client against the stand-in config service. */
@RunWith(RobolectricTestRunner.class)
public class L1TVAppConfigClientTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        StandInBackend.start();
        app = RuntimeEnvironment.getApplication();
        Field instance = L1TVAppConfigClient.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static <T> Object[] call(java.util.function.Consumer<Callback<T>> request) throws InterruptedException {
        final Object[] answer = new Object[1];
        request.accept(new Callback<T>() {
            @Override public void success(T t, Response response) { answer[0] = t; }
            @Override public void failure(RetrofitError error) { answer[0] = error; }
        });
        L1TVTitanClientTest.await(() -> answer[0] != null);
        return answer;
    }

    @Test
    public void configHasDrawerTabsAndMisc() throws Exception {
        L1TVSharedSettings.savePortalUsed(app, L1TVPortal.AT);
        Object answer = call((Callback<L1TVAppConfigDef> cb) -> L1TVAppConfigClient.getInstance(app).getConfig(cb))[0];

        L1TVAppConfigDef config = (L1TVAppConfigDef) answer;
        assertEquals(9, config.getQuickbrowseItems().length);
        assertEquals(L1TVConsts.MENU_TITLE_KEYS.LOGIN, config.getQuickbrowseItems()[0].getTitleKey());
        assertEquals("startseite", config.getStartPages()[0].getPageId());
        assertTrue(config.getMiscByKey(L1TVConsts.MISC_KEYS.SERVER_TIMESTAMP).startsWith(System.getProperty("standin.url")));
        assertEquals(null, config.getMiscByKey("no-such-key"));
    }

    @Test
    public void startPagesFollowThePortal() throws Exception {
        L1TVSharedSettings.savePortalUsed(app, L1TVPortal.DE);
        Object answer = call((Callback<L1TVAppConfigDef> cb) -> L1TVAppConfigClient.getInstance(app).getConfig(cb))[0];
        assertEquals("startseite-de", ((L1TVAppConfigDef) answer).getStartPages()[0].getPageId());
    }

    @Test
    public void adConfigHasTheAdLogic() throws Exception {
        Object answer = call((Callback<L1VideoAdLogicConfig> cb) -> L1TVAppConfigClient.getInstance(app).getAdConfig(cb))[0];
        L1VideoAdLogicConfig adConfig = (L1VideoAdLogicConfig) answer;
        assertNotNull(adConfig.getBaseAdUrl());
        assertEquals(2, adConfig.getPrerolls().size());
        assertEquals("tvapp_phone", adConfig.getPhoneIdent());
    }
}
