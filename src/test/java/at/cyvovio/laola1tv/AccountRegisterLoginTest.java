package at.cyvovio.laola1tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import at.cyvovio.laola1tv.activities.L1TVUserActivity;
import at.cyvovio.laola1tv.consts.L1TVPortal;
import at.cyvovio.laola1tv.consts.L1TVUser;
import at.cyvovio.laola1tv.fragments.user.L1TVLoginFragment;
import at.cyvovio.laola1tv.fragments.user.L1TVRegisterFragment;
import at.cyvovio.laola1tv.settings.L1TVSharedSettings;

import com.android.vending.billing.StandInBillingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import standin.StandInBackend;

/** The account screens as a user meets them: register with its live checks, login, forgot password. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AccountRegisterLoginTest.StoreApplication.class)
public class AccountRegisterLoginTest {

    /** The signed app with the Play Store's billing service on the device (the store answers unpaid). */
    public static class StoreApplication extends L1TVMainActivityTest.SignedApplication {
        @Override
        public void onCreate() {
            shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(StandInBillingService.bindIntent(),
                    StandInBillingService.component(), new StandInBillingService().onBind(null));
            super.onCreate();
        }
    }

    private static final AtomicInteger COUNT = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        StandInBackend.start();
        L1TVSharedSettings.savePortalUsed(RuntimeEnvironment.getApplication(), L1TVPortal.AT);
    }

    /** A name no other test used in this JVM (the club stand-in keeps its users). */
    static String unique(String prefix) {
        return prefix + System.nanoTime() % 1000000 + COUNT.incrementAndGet();
    }

    static L1TVUserActivity open(L1TVUser.ENTRYPOINTS entry) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), L1TVUserActivity.class);
        if (entry != null) {
            intent.putExtra("user_entrypoint", entry);
        }
        return Robolectric.buildActivity(L1TVUserActivity.class, intent).setup().get();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1500; i++) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    static Fragment shown(L1TVUserActivity activity) {
        ShadowLooper.idleMainLooper();
        return activity.getSupportFragmentManager().findFragmentById(R.id.mainFragmentContainer);
    }

    static <T extends View> T view(L1TVUserActivity activity, int id) {
        return shown(activity).getView().findViewById(id);
    }

    static void type(L1TVUserActivity activity, int id, String text) {
        TextView field = view(activity, id);
        field.requestFocus();
        field.setText(text);
    }

    static void click(L1TVUserActivity activity, int id) {
        view(activity, id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Registers a member at the club stand-in as its web form would; returns the user name. */
    static String registerMember(String prefix) throws Exception {
        String name = unique(prefix);
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
                System.getProperty("standin.url") + "/sp/cyvovio/api/v3/register").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("email=" + name + "%40example.org&username=" + name
                + "&password=secret1&terms=true&confirmage=true").getBytes(java.nio.charset.StandardCharsets.UTF_8));
        assertEquals(200, c.getResponseCode());
        return name;
    }

    /** Types the member's name and password into the login screen and clicks login. */
    static void login(L1TVUserActivity activity, String name, String password) throws Exception {
        await(() -> shown(activity) instanceof L1TVLoginFragment);
        await(AccountRegisterLoginTest::noRequestInFlight);
        ShadowLooper.idleMainLooper();
        type(activity, R.id.email, name);
        type(activity, R.id.password, password);
        click(activity, R.id.login);
    }

    /**
     * True when the app's requests so far are answered and their replies handed to the main looper, as they are long
     * before a user logs in (a late 401 to the start's premium-session delete would clear the new login's token).
     * Retrofit names a request's thread after its path while it runs; back in its pool it is idle and waits.
     */
    static boolean noRequestInFlight() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Retrofit-"))
                .allMatch(t -> t.getName().equals("Retrofit-Idle")
                        && (t.getState() == Thread.State.WAITING || t.getState() == Thread.State.TIMED_WAITING));
    }

    static String latestDialogMessage() {
        android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    @Test
    public void loginShowsAWrongPasswordThenLogsInWithResult10() throws Exception {
        String name = registerMember("login");
        L1TVUserActivity activity = open(null);
        login(activity, name, "wrong-pw");
        await(() -> view(activity, R.id.error).getVisibility() == View.VISIBLE);
        assertTrue(!activity.isFinishing());

        type(activity, R.id.password, "secret1");
        click(activity, R.id.login);
        await(activity::isFinishing);
        assertEquals(10, shadowOf(activity).getResultCode());
        assertEquals(name, at.cyvovio.laola1tv.utils.L1TVUserHelper.getInstance(activity).getUserName());
    }

    @Test
    public void facebookLoginSendsTheTokenAndTheUnverifiedAccountIsRefused() throws Exception {
        L1TVUserActivity activity = open(null);
        await(() -> shown(activity) instanceof L1TVLoginFragment);
        click(activity, R.id.facebook);
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(com.facebook.login.LoginManager.ACTION_LOGIN, asked.intent.getAction());

        // the user signs in at Facebook; its sign-in screen answers with a token
        shadowOf(activity).receiveResult(asked.intent, android.app.Activity.RESULT_OK,
                new Intent().putExtra(com.facebook.login.LoginManager.EXTRA_TOKEN, "fb-token-1")
                        .putExtra(com.facebook.login.LoginManager.EXTRA_USER_ID, "4711"));
        assertEquals("fb-token-1", com.facebook.AccessToken.getCurrentAccessToken().getToken());
        // the club stand-in cannot verify Facebook tokens, so it refuses: the error shows, Facebook is signed out
        await(() -> view(activity, R.id.error).getVisibility() == View.VISIBLE);
        assertEquals(null, com.facebook.AccessToken.getCurrentAccessToken());
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void registerWithFacebookSendsTheTokenAndShowsTheServersRefusal() throws Exception {
        L1TVUserActivity activity = open(L1TVUser.ENTRYPOINTS.PROMO);
        activity.loadRegisterFragment(false, true);
        await(() -> shown(activity) instanceof L1TVRegisterFragment);
        click(activity, R.id.facebook);
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(asked.intent, android.app.Activity.RESULT_OK,
                new Intent().putExtra(com.facebook.login.LoginManager.EXTRA_TOKEN, "fb-token-2"));
        await(() -> latestDialogMessage() != null);
        assertEquals("Facebook sign-in cannot be verified by this server\n", latestDialogMessage());
        assertTrue(shown(activity) instanceof L1TVRegisterFragment);
    }

    /** The user signs in at Facebook on the login screen; Facebook's sign-in screen answers with this token. */
    static L1TVUserActivity facebookLogin(String token) throws Exception {
        L1TVUserActivity activity = open(null);
        await(() -> shown(activity) instanceof L1TVLoginFragment);
        click(activity, R.id.facebook);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, android.app.Activity.RESULT_OK,
                new Intent().putExtra(com.facebook.login.LoginManager.EXTRA_TOKEN, token));
        return activity;
    }

    @Test
    public void facebookLoginOfAnUnknownAccountRegistersWithFacebookThenLogsIn() throws Exception {
        String id = unique("fb");
        // Facebook's Graph API, which the club asks whose token it is: it knows the token its sign-in handed out
        com.sun.net.httpserver.HttpServer graph = com.sun.net.httpserver.HttpServer.create(
                new java.net.InetSocketAddress(java.net.InetAddress.getLoopbackAddress(), 0), 0);
        graph.createContext("/me", ex -> {
            boolean known = ex.getRequestURI().getQuery().endsWith("access_token=token-" + id);
            byte[] body = (known ? "{\"id\":\"" + id + "\",\"name\":\"Fan " + id + "\",\"email\":\"" + id + "@example.org\"}"
                    : "{\"error\":{\"message\":\"Invalid OAuth access token\"}}").getBytes(java.nio.charset.StandardCharsets.UTF_8);
            ex.sendResponseHeaders(known ? 200 : 400, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        graph.start();
        System.setProperty(standin.ClubApi.FACEBOOK_GRAPH_PROPERTY, "http://127.0.0.1:" + graph.getAddress().getPort());
        try {
            // no account for this Facebook user yet (error 4): the app registers with Facebook, the registration ends
            at.cyvovio.laola1tv.utils.L1TVUserHelper.getInstance(RuntimeEnvironment.getApplication()).clearUser();
            L1TVUserActivity first = facebookLogin("token-" + id);
            await(() -> shown(first) instanceof at.cyvovio.laola1tv.fragments.user.L1TVRegisterEndFragment);
            assertEquals("Fan" + id, at.cyvovio.laola1tv.utils.L1TVUserHelper.getInstance(first).getUserName());

            at.cyvovio.laola1tv.utils.L1TVUserHelper.getInstance(first).clearUser(); // signed out on this device
            L1TVUserActivity second = facebookLogin("token-" + id);
            await(second::isFinishing);
            assertEquals(10, shadowOf(second).getResultCode());
        } finally {
            System.clearProperty(standin.ClubApi.FACEBOOK_GRAPH_PROPERTY);
            graph.stop(0);
            com.facebook.login.LoginManager.getInstance().logOut();
        }
    }

    @Test
    public void forgotPasswordChecksTheAddressThenAsksForAReset() throws Exception {
        String name = registerMember("forgot");
        L1TVUserActivity activity = open(null);
        await(() -> shown(activity) instanceof L1TVLoginFragment);
        click(activity, R.id.forgot_password);
        await(() -> shown(activity) instanceof at.cyvovio.laola1tv.fragments.user.L1TVForgotPasswordFragment);

        type(activity, R.id.email, "nobody" + name + "@example.org");
        click(activity, R.id.send);
        TextView error = view(activity, R.id.email_error);
        await(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.user_email_not_exist), error.getText().toString());

        type(activity, R.id.email, name + "@example.org");
        click(activity, R.id.send);
        await(() -> standin.ClubApi.passwordResets(name + "@example.org") == 1);
        await(() -> activity.getString(R.string.user_reset_password_dialog_message).equals(latestDialogMessage()));
        assertEquals(View.INVISIBLE, error.getVisibility());
    }

    @Test
    public void registerShowsTheServersFieldErrors() throws Exception {
        L1TVUserActivity activity = open(L1TVUser.ENTRYPOINTS.PROMO);
        activity.loadRegisterFragment(false, true);
        await(() -> shown(activity) instanceof L1TVRegisterFragment);
        // a space passes the app's own checks, the server refuses it
        String name = unique("sp");
        type(activity, R.id.username, "with " + name);
        type(activity, R.id.email, name + "@example.org");
        type(activity, R.id.password, "secret1");
        ((CheckBox) view(activity, R.id.age)).setChecked(true);
        ((CheckBox) view(activity, R.id.privacy)).setChecked(true);
        click(activity, R.id.next);
        await(() -> latestDialogMessage() != null);
        assertEquals("The user name needs 3 to 32 characters without spaces or @\n", latestDialogMessage());
        assertTrue(shown(activity) instanceof L1TVRegisterFragment);
    }

    @Test
    public void registerChecksFieldsLiveThenRegisters() throws Exception {
        L1TVUserActivity activity = open(L1TVUser.ENTRYPOINTS.PROMO_CLASSIC);
        activity.loadRegisterFragment(false, true);
        await(() -> shown(activity) instanceof L1TVRegisterFragment);

        type(activity, R.id.email, "not-an-address");
        type(activity, R.id.password, "12345");
        TextView emailError = view(activity, R.id.email_error);
        assertEquals(View.VISIBLE, emailError.getVisibility());
        assertEquals(activity.getString(R.string.user_incorecct_email), emailError.getText().toString());
        type(activity, R.id.username, "");
        TextView passwordError = view(activity, R.id.password_error);
        assertEquals(View.VISIBLE, passwordError.getVisibility());
        assertEquals(activity.getString(R.string.user_pw_length), passwordError.getText().toString());

        String name = unique("reg");
        type(activity, R.id.username, name);
        type(activity, R.id.email, name + "@example.org");
        type(activity, R.id.password, "secret1");
        type(activity, R.id.username, name);
        TextView usernameError = view(activity, R.id.username_error);
        await(() -> view(activity, R.id.email_progress).getVisibility() == View.GONE);
        assertEquals(emailError.getText() + "|" + usernameError.getText() + usernameError.getVisibility(), View.INVISIBLE, emailError.getVisibility());
        assertEquals(View.INVISIBLE, passwordError.getVisibility());

        click(activity, R.id.next);
        await(() -> view(activity, R.id.privacy_error).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, view(activity, R.id.age_error).getVisibility());

        ((CheckBox) view(activity, R.id.age)).setChecked(true);
        ((CheckBox) view(activity, R.id.privacy)).setChecked(true);
        click(activity, R.id.next);
        await(() -> !(shown(activity) instanceof L1TVRegisterFragment));
        assertTrue(String.valueOf(shown(activity)), shown(activity) instanceof at.cyvovio.laola1tv.fragments.user.L1TVRegisterEndFragment);
    }
}
