package at.cyvovio.laola1clublibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import at.cyvovio.laola1clublibrary.callbacks.IL1ClubApiCallback;
import at.cyvovio.laola1clublibrary.pojos.v3.data.L1ClubLoginData;
import at.cyvovio.laola1clublibrary.pojos.v3.data.L1ClubUserData;
import at.cyvovio.laola1clublibrary.settings.L1ClubAuthSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The error paths the client handles: field errors (fail), a wrong password, and 401 deleting the token. */
@RunWith(RobolectricTestRunner.class)
public class ClubErrorPathsTest extends ClubClientTestBase {

    @Test
    public void fieldErrorsComeBackAsMessages() throws Exception {
        String taken = newName();
        registerAndLogin(taken);
        Outcome<L1ClubLoginData> r = call(cb -> v3().registerWithLogin("no-address", "123", taken, null, null,
                "x", "1990-13-40", null, null, false, true, false, cb));
        assertFalse(r.success);
        assertEquals(400, r.code);
        String errors = r.errorText();
        for (String expected : new String[]{"e-mail", "taken", "6 characters", "female or male", "YYYY-MM-DD", "age"}) {
            assertTrue(errors, errors.contains(expected));
        }
        assertEquals(6, r.errors.length);

        Outcome<Boolean> bad = call(cb -> v3().existEmail("not-an-address", 2, cb));
        assertEquals(400, bad.code);
        Outcome<Boolean> unknown = call(cb -> v3().resetPassword("nobody-" + newName() + "@mail.example", 2, cb));
        assertEquals(Arrays.toString(unknown.errors), 400, unknown.code);
    }

    @Test
    public void wrongPasswordKeepsTheUserLoggedOut() throws Exception {
        String name = newName();
        registerAndLogin(name);
        L1ClubAuthSettings.setLaola1AuthToken(null);

        Outcome<L1ClubLoginData> r = call(cb -> v3().login(name, "wrong-password", cb));
        assertFalse(r.success);
        assertEquals(400, r.code);
        assertEquals("The password is wrong", r.errorText());
        assertNull(L1ClubAuthSettings.getLaola1AuthToken());
    }

    @Test
    public void unauthorizedDeletesTheToken() throws Exception {
        registerAndLogin(newName());
        L1ClubAuthSettings.setLaola1AuthToken("Bearer no-such-token");

        Outcome<L1ClubUserData> r = this.<L1ClubUserData>call(cb -> v3().getUserData(cb));
        assertFalse(r.success);
        assertEquals(401, r.code);
        assertEquals("Unauthorized", r.errorText());
        assertNull(L1ClubAuthSettings.getLaola1AuthToken());
    }
}
