package at.cyvovio.laola1tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import at.cyvovio.laola1tv.activities.L1TVMainActivity;
import at.cyvovio.laola1tv.activities.L1TVSplashActivity;

import com.android.vending.billing.StandInBillingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.osa.StandInOsa;

/** The start command: runs the app from its launcher under Robolectric, saving each screen reached under target/screens/. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = StartApp.Device.class, qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /** The device's part: the signed app's (the stand-in backend, the package signature, the app's own StreamService binding), the streaming SDK's local client and the store's billing service. */
    public static class Device extends L1TVMainActivityTest.SignedApplication {
        static StandInOsa osa;

        @Override
        public void onCreate() {
            try {
                // the streaming SDK's local client (stand-in of the native program) and the setup file that names it
                osa = new StandInOsa().start();
                osa.writeSetup(getFilesDir());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(StandInBillingService.bindIntent(),
                    StandInBillingService.component(), new StandInBillingService().onBind(null));
            super.onCreate();
        }
    }

    /** A local port that nothing listens on (it was free a moment ago): a server that can't be reached. */
    public static int closedPort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** Idles the main looper until done holds (at most ~10 s); done is asked no more once it held. */
    static boolean await(BooleanSupplier done) throws InterruptedException {
        boolean held = done.getAsBoolean();
        for (int i = 0; i < 1000 && !held; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
            held = done.getAsBoolean();
        }
        return held;
    }

    /** The consent dialog the splash shows once its start tasks are done. */
    static Dialog awaitDialog() throws InterruptedException {
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** The next activity the given one starts. */
    static Intent awaitStarted(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void startsFromTheLauncherToTheMainScreen() throws Exception {
        L1TVSplashActivity splash = Robolectric.buildActivity(L1TVSplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().visible().get();
        Dialog consent = awaitDialog();
        assertNotNull("no privacy consent", consent);
        screen("1-splash-consent", consent.getWindow().getDecorView());

        consent.findViewById(R.id.accept).performClick();
        Intent main = awaitStarted(splash);
        assertNotNull("the splash did not go on", main);
        assertEquals(L1TVMainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        L1TVMainActivity activity = Robolectric.buildActivity(L1TVMainActivity.class, main).setup().visible().get();
        L1TVApplication app = (L1TVApplication) activity.getApplication();
        assertTrue(await(() -> app.getL1TVAppConfig() != null && app.getVideoAdLogicConfig() != null));
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        List<String> texts = screen("2-main", activity.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.size() > 0);

        int mainStarts = 1;
        for (Intent next; (next = shadowOf(splash).getNextStartedActivity()) != null; ) {
            mainStarts += L1TVMainActivity.class.getName().equals(next.getComponent().getClassName()) ? 1 : 0;
        }
        System.out.println("STARTED L1TVMainActivity " + mainStarts + " time(s); toasts shown: " + ShadowToast.shownToastCount()
                + (ShadowToast.shownToastCount() > 0 ? ", the last: " + ShadowToast.getTextOfLatestToast() : ""));
        assertEquals("toasts shown at startup", 0, ShadowToast.shownToastCount());
        assertEquals("Main starts", 1, mainStarts);
    }

    /** Runs a later start (consent given before) from the splash to Main, as the app hands over; Main's pages loaded. */
    static L1TVMainActivity toMain(Intent launch) throws InterruptedException {
        at.cyvovio.laola1tv.privacy.L1TVPrivacy.privacyAccepted(org.robolectric.RuntimeEnvironment.getApplication());
        L1TVSplashActivity splash = Robolectric.buildActivity(L1TVSplashActivity.class, launch).setup().get();
        Intent main = awaitStarted(splash);
        assertNotNull("the splash did not go on", main);
        L1TVMainActivity activity = Robolectric.buildActivity(L1TVMainActivity.class, main).setup().visible().get();
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return activity;
    }

    /** Saves the view as target/screens/NAME.png and prints its visible texts. */
    static List<String> screen(String name, View root) throws IOException {
        File dir = new File("target/screens");
        dir.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println("SCREEN " + name + " " + root.getWidth() + "x" + root.getHeight() + ": " + texts);
        return texts;
    }

    /** The texts of the visible TextViews under the view. */
    static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
