package at.cyvovio.laola1clublibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import at.cyvovio.laola1clublibrary.api.L1ClubApiClient;
import at.cyvovio.laola1clublibrary.api.functions.L1ClubV3Functions;
import at.cyvovio.laola1clublibrary.callbacks.IL1ClubApiCallback;
import at.cyvovio.laola1clublibrary.pojos.v3.data.L1ClubLoginData;
import at.cyvovio.laola1clublibrary.utils.SharedPreferencesClubHelper;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import retrofit.RetrofitError;
import standin.StandInBackend;

/** Starts the stand-in backend and sets the club library up as the app does; calls wait for their callback. */
public abstract class ClubClientTestBase {

    private static final AtomicInteger USERS = new AtomicInteger();

    /** What one call reported. */
    public static final class Outcome<T> implements IL1ClubApiCallback<T> {
        public T data;
        public String[] errors;
        public int code;
        public boolean success;
        volatile boolean done;

        @Override public void onSuccess(T data) { this.data = data; success = true; done = true; }
        @Override public void onError(String[] errorMessages, int statusCode) { errors = errorMessages; code = statusCode; done = true; }
        @Override public void onRedirectToWaitingroom(String url) { done = true; }
        @Override public void onFailure(RetrofitError error) { done = true; }

        public String errorText() { return errors == null ? "" : String.join("|", errors); }
    }

    protected Application app;
    protected L1ClubApiClient client;

    @Before
    public void setUpClient() throws Exception {
        StandInBackend.start();
        app = RuntimeEnvironment.getApplication();
        // as L1TVApplication.onCreate does
        SharedPreferencesClubHelper.init(app);
        // every Robolectric test has a new Application; the client singleton would keep the last one
        Field instance = L1ClubApiClient.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        client = L1ClubApiClient.getInstance(app);
    }

    protected L1ClubV3Functions v3() {
        return client.getV3Functions();
    }

    /** Makes the call and idles the main looper (where Retrofit delivers callbacks) until it answered. */
    protected <T> Outcome<T> call(Consumer<IL1ClubApiCallback<T>> request) throws InterruptedException {
        Outcome<T> outcome = new Outcome<>();
        request.accept(outcome);
        for (int i = 0; i < 1000 && !outcome.done; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue("no answer", outcome.done);
        return outcome;
    }

    protected static String newName() {
        return "user" + System.nanoTime() % 100000 + "x" + USERS.incrementAndGet();
    }

    /** Registers a user with the app's registration call (registerWithLogin), which also logs in. */
    protected L1ClubLoginData registerAndLogin(String name) throws InterruptedException {
        Outcome<L1ClubLoginData> r = call(cb -> v3().registerWithLogin(name + "@mail.example", "secret1", name, null, null,
                "f", null, null, null, false, true, true, cb));
        assertEquals(r.errorText(), true, r.success);
        return r.data;
    }
}
