package at.elralix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.TextPaint;

import at.elralix.encoding.L1Crypt;
import at.elralix.misc.L1Maps;
import at.elralix.misc.LaolaAppCleaner;
import at.elralix.misc.LaolaAppRatingReminder;
import at.elralix.misc.LaolaBitmapLoader;
import at.elralix.misc.LaolaCachedTypefaceSpan;
import at.elralix.misc.LaolaDateParser;
import at.elralix.misc.lifecycle.LaolaForeground;
import at.elralix.versioning.LaolaUpdateAvailableDialogHelper;
import at.elralix.versioning.LaolaVersionCheckDialogHelper;
import at.elralix.versioning.LaolaVersionObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import standin.StandInBackend;

@RunWith(RobolectricTestRunner.class)
public class ElralixUtilsTest {

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void sha1IsUpperCaseHex() {
        assertEquals("A9993E364706816ABA3E25717850C26C9CD0D89D", L1Crypt.sha1("abc"));
    }

    @Test
    public void dateParserReadsAndWritesServerTimestamps() {
        LaolaDateParser parser = LaolaDateParser.getInstance();
        TimeZone utc = TimeZone.getTimeZone("UTC");
        Date date = parser.createDate("20261218105500", "yyyyMMddHHmmss", utc);

        assertEquals(1797591300000L, date.getTime());
        assertEquals("20261218105500", parser.formatDateAsString(date, "yyyyMMddHHmmss", Locale.UK, utc));
        assertNull(parser.createDate("no date", "yyyyMMddHHmmss", utc));
    }

    @Test
    public void newerVersionOpensUpdateDialogWithStoreLink() throws Exception {
        final String url = StandInBackend.start() + "/versions";
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new LaolaUpdateAvailableDialogHelper(activity) {
            protected String getVersionUrl() { return url; }
            protected String getMessageText(List<LaolaVersionObject> data) { return data.get(0).getDescription(); }
            protected String getTitleText(List<LaolaVersionObject> data) { return "Version " + data.get(0).getVersionName(); }
            protected String getPositiveButtonText(List<LaolaVersionObject> data) { return "Aktualisieren"; }
            protected String getNegativeButtonText(List<LaolaVersionObject> data) { return "Später"; }
        }.showUpdateDialogIfUpdatesAvailable();
        await(() -> ShadowDialog.getLatestDialog() != null);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Live-Programm nach Sportarten filtern", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
    }

    @Test
    public void versionCheckReportsOnlyNewerVersions() throws Exception {
        final String url = StandInBackend.start() + "/versions";
        final List<LaolaVersionObject> newer = new ArrayList<>();
        final boolean[] none = {false};
        new LaolaVersionCheckDialogHelper(RuntimeEnvironment.getApplication()) {
            protected String getVersionUrl() { return url; }
            public void onNewerVersionsAvailable(ArrayList<LaolaVersionObject> versions) { newer.addAll(versions); }
            public void onNoNewVersionsAvailable() { none[0] = true; }
            void run() { checkIfUpdatesAreAvailable(); }
        }.run();
        await(() -> !newer.isEmpty() || none[0]);

        assertEquals(1, newer.size());
        assertEquals(94, newer.get(0).getVersionCode());
    }

    static class Reminder extends LaolaAppRatingReminder {
        boolean conditions = true;
        boolean notShownYet = true;
        Boolean showAgain = null;

        Reminder(Context context) { super(context); }
        public boolean conditions() { return conditions; }
        public boolean isReminderNotShownYet() { return notShownYet; }
        public String returnAppName() { return "L1TV"; }
        public void setIfReminderShouldShowAgain(boolean value) { showAgain = value; }
    }

    @Test
    public void ratingReminderAsksOnlyWhenDueAndRemembersTheAnswer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Reminder reminder = new Reminder(activity);
        reminder.notShownYet = false;
        reminder.remind();
        assertNull(ShadowDialog.getLatestDialog());

        reminder.notShownYet = true;
        reminder.remind();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Bewerte jetzt die L1TV App!", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(reminder.showAgain);

        reminder.remind();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(reminder.showAgain);
        assertEquals("market://details?id=" + activity.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void appCleanerDeletesDatabasesButTheExceptions() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File folder = context.getDatabasePath("LaolaConfig.db").getParentFile();
        folder.mkdirs();
        assertTrue(new File(folder, "cache.db").createNewFile());
        assertTrue(new File(folder, "keep.db").createNewFile());

        LaolaAppCleaner.deleteAllDatabases(context, new String[]{"keep.db"});

        assertArrayEquals(new String[]{"keep.db"}, folder.list());
    }

    @Test
    public void bitmapLoaderDecodesImageFromUrl() throws Exception {
        File png = File.createTempFile("pixel", ".png");
        Bitmap source = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(png)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Bitmap bitmap = new LaolaBitmapLoader().execute(png.toURI().toString()).get();

        assertNotNull(bitmap);
        assertEquals(3, bitmap.getWidth());
        assertEquals(2, bitmap.getHeight());
    }

    @Test
    public void mapsAreReadFromXmlResource() {
        L1Maps maps = L1Maps.getInstance(RuntimeEnvironment.getApplication());

        assertEquals("Deutschland", maps.getMap("portals").get("de"));
        assertEquals("[at, de, int, cis]", maps.getMap("portals").keySet().toString());
        assertTrue(maps.getMap("unknown").isEmpty());
    }

    @Test
    public void foregroundListenersHearForegroundAndDelayedBackground() {
        // the instance is one per process: it may stem from an earlier test's application
        LaolaForeground.init(RuntimeEnvironment.getApplication());
        LaolaForeground foreground = LaolaForeground.get();
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        foreground.onActivityPaused(activity);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        final List<String> events = new ArrayList<>();
        foreground.addListener(new LaolaForeground.LaolaAppVisibilityListener() {
            public void onBecameForeground() { events.add("foreground"); }
            public void onBecameBackground() { events.add("background"); }
        });

        foreground.onActivityResumed(activity);
        assertTrue(foreground.isForeground());
        foreground.onActivityPaused(activity);
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        foreground.onActivityResumed(activity);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("[foreground]", events.toString());

        foreground.onActivityPaused(activity);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("[foreground, background]", events.toString());
        assertTrue(foreground.isBackground());
    }

    @Test
    public void cachedTypefaceSpanSetsItsTypeface() {
        LaolaCachedTypefaceSpan.saveTypeface(Typeface.MONOSPACE, "mono");
        LaolaCachedTypefaceSpan.saveTypeface(Typeface.SERIF, "mono");
        TextPaint paint = new TextPaint();

        new LaolaCachedTypefaceSpan(LaolaCachedTypefaceSpan.findTypeface("mono")).updateDrawState(paint);

        assertEquals(Typeface.MONOSPACE, paint.getTypeface());
        assertTrue((paint.getFlags() & android.graphics.Paint.SUBPIXEL_TEXT_FLAG) != 0);
    }
}
