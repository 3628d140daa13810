package at.cyvovio.laola1tv;

import static at.cyvovio.laola1tv.AccountRegisterLoginTest.await;
import static at.cyvovio.laola1tv.AccountRegisterLoginTest.latestDialogMessage;
import static at.cyvovio.laola1tv.AccountRegisterLoginTest.open;
import static at.cyvovio.laola1tv.AccountRegisterLoginTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import at.cyvovio.laola1tv.activities.L1TVUserActivity;
import at.cyvovio.laola1tv.fragments.user.L1TVLoginFragment;
import at.cyvovio.laola1tv.fragments.user.L1TVUserDataFragment;
import at.cyvovio.laola1tv.fragments.user.L1TVUserDataProfilFragment;
import at.cyvovio.laola1tv.utils.L1TVUserHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The logged-in member's profile: view, edit (country list, gender, language, birthday), password, logout. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AccountRegisterLoginTest.StoreApplication.class)
public class AccountProfileTest {

    private String name;
    private L1TVUserActivity activity;
    private View profile;

    /** A member logs in through the login screen, then opens the account screen again. */
    @Before
    public void logInAndOpenTheProfile() throws Exception {
        name = AccountRegisterLoginTest.registerMember("prof");
        L1TVUserActivity login = open(null);
        AccountRegisterLoginTest.login(login, name, "secret1");
        await(login::isFinishing);

        activity = open(null);
        await(() -> shown(activity) instanceof L1TVUserDataFragment);
        Fragment data = shown(activity);
        await(() -> profileFragment(data) != null && profileFragment(data).getView() != null);
        profile = profileFragment(data).getView();
        await(() -> name.equals(text(R.id.username)));
    }

    private static Fragment profileFragment(Fragment data) {
        for (Fragment f : data.getChildFragmentManager().getFragments()) {
            if (f instanceof L1TVUserDataProfilFragment) {
                return f;
            }
        }
        return null;
    }

    private String text(int id) {
        return ((TextView) profile.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        profile.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The fragment's own dialogs are the support library's AlertDialog. */
    private static android.support.v7.app.AlertDialog latest() {
        return (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void ok() {
        latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void profileShowsTheMemberAndSavesEditedPersonalData() throws Exception {
        assertEquals(name + "@example.org", text(R.id.email));
        click(R.id.edit_personal_data);

        click(R.id.country); // the list from assets/countries.json
        ListView countries = latest().findViewById(R.id.country);
        assertEquals("Austria", countries.getAdapter().getItem(0));
        shadowOf(countries).performItemClick(1);
        assertEquals("Germany", text(R.id.country));

        click(R.id.sex);
        ((RadioGroup) latest().findViewById(R.id.sex)).check(R.id.female);
        ok();
        click(R.id.language);
        ((RadioGroup) latest().findViewById(R.id.language)).check(R.id.en);
        ok();
        click(R.id.birthday);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(1990, 4, 17);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("17.May 1990", text(R.id.birthday));
        ((TextView) profile.findViewById(R.id.givenname)).setText("Anna");

        click(R.id.save_personal_data);
        await(() -> profile.findViewById(R.id.edit_personal_data).getVisibility() == View.VISIBLE);
        // the screen now shows what the server stored
        assertEquals("Germany", text(R.id.country));
        assertEquals(activity.getString(R.string.female), text(R.id.sex));
        assertEquals(activity.getString(R.string.english), text(R.id.language));
        assertEquals("Anna", text(R.id.givenname));
        assertTrue(text(R.id.birthday), text(R.id.birthday).contains("1990"));
    }

    @Test
    public void passwordChangeChecksTheRepeatAndTheServerTakesTheNewOne() throws Exception {
        click(R.id.edit_user_data);
        ((TextView) profile.findViewById(R.id.old_password)).setText("secret1");
        ((TextView) profile.findViewById(R.id.new_password)).setText("secret22");
        ((TextView) profile.findViewById(R.id.new_password_repeat)).setText("secret23");
        click(R.id.save_user_data);
        assertEquals(activity.getString(R.string.user_incorecct_pw) + "\n", latestDialogMessage());

        ((TextView) profile.findViewById(R.id.old_password)).setText("wrong-old");
        ((TextView) profile.findViewById(R.id.new_password_repeat)).setText("secret22");
        click(R.id.save_user_data);
        await(() -> "The current password is wrong\n".equals(latestDialogMessage()));

        ((TextView) profile.findViewById(R.id.old_password)).setText("secret1");
        click(R.id.save_user_data);
        await(() -> activity.getString(R.string.user_new_password_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.edit_user_data).getVisibility());

        // the new password now logs in
        L1TVUserActivity again = open(at.cyvovio.laola1tv.consts.L1TVUser.ENTRYPOINTS.PROMO);
        again.loadLoginFragment(true);
        AccountRegisterLoginTest.login(again, name, "secret22");
        await(again::isFinishing);
        assertEquals(10, shadowOf(again).getResultCode());
    }

    @Test
    public void logoutEndsTheSessionWithResult11() throws Exception {
        click(R.id.logout);
        await(activity::isFinishing);
        assertEquals(11, shadowOf(activity).getResultCode());
        assertEquals(null, L1TVUserHelper.getInstance(activity).getUserName());
        assertEquals(0, L1TVUserHelper.getInstance(activity).getUserId());

        L1TVUserActivity next = open(null);
        await(() -> shown(next) instanceof L1TVLoginFragment);
    }
}
