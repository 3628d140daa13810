package at.cyvovio.laola1tv;

import static at.cyvovio.laola1tv.AccountRegisterLoginTest.await;
import static at.cyvovio.laola1tv.AccountRegisterLoginTest.open;
import static at.cyvovio.laola1tv.AccountRegisterLoginTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import at.cyvovio.laola1tv.activities.L1TVUserActivity;
import at.cyvovio.laola1tv.consts.L1TVUser;
import at.cyvovio.laola1tv.fragments.user.L1TVRegisterEndFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The welcome screen after a validated purchase. Buying can't reach it here: the stores take no payment and
 * the club stand-in validates no purchase; the entry point the app opens after one shows it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AccountRegisterLoginTest.StoreApplication.class)
public class SubscriptionWelcomeTest {

    @Test
    public void theWelcomeEntryShowsThePremiumWelcomeAndFinishesWithResult12() throws Exception {
        L1TVUserActivity activity = open(L1TVUser.ENTRYPOINTS.WELCOME_PAGE_PREMIUM);
        await(() -> shown(activity) instanceof L1TVRegisterEndFragment);
        shown(activity).getView().findViewById(R.id.finish).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(12, shadowOf(activity).getResultCode());
    }
}
