package at.cyvovio.laola1clublibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import at.cyvovio.laola1clublibrary.pojos.v2.results.L1ClubLoginResult;
import at.cyvovio.laola1clublibrary.pojos.v2.results.L1ClubUserdataResult;
import at.cyvovio.laola1clublibrary.pojos.v3.data.L1ClubLoginData;
import at.cyvovio.laola1clublibrary.pojos.v3.data.L1ClubUserData;
import at.cyvovio.laola1clublibrary.settings.L1ClubAuthSettings;
import at.cyvovio.laola1tv.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpCookie;

import standin.ClubApi;
import standin.StandInBackend;

/** The account jobs of the club client against the stand-in: register, login, session, logout, profile. */
@RunWith(RobolectricTestRunner.class)
public class ClubAccountTest extends ClubClientTestBase {

    @Test
    public void registerAfterTheAvailabilityChecks() throws Exception {
        String name = newName();
        String email = name + "@mail.example";
        assertEquals(false, this.<Boolean>call(cb -> v3().existUsername(name, 2, cb)).data);
        assertEquals(false, this.<Boolean>call(cb -> v3().existEmail(email, 2, cb)).data);

        // by position the arguments reach the wire as email, password, username, givenname, surname, gender,
        // birthday, language, country, newsletter, terms, confirmage (the parameter names say otherwise)
        Outcome<Boolean> r = call(cb -> v3().register(email, "secret1", name, "Anna", "Muster", "f", "1990-05-01", "de", "aut",
                false, true, true, 0, cb));
        assertEquals(r.errorText(), true, r.data);

        assertEquals(true, this.<Boolean>call(cb -> v3().existUsername(name.toUpperCase(), 2, cb)).data);
        assertEquals(true, this.<Boolean>call(cb -> v3().existEmail(email, 2, cb)).data);
        // without authenticate=1 no session was opened
        assertNull(L1ClubAuthSettings.getLaola1AuthToken());
    }

    @Test
    public void loginStoresTokenAndCookieAndLogoutEndsTheSession() throws Exception {
        String name = newName();
        registerAndLogin(name);
        L1ClubAuthSettings.setLaola1AuthToken(null);
        client.getPersistentCookieStore().removeAll();
        assertEquals(false, this.<Boolean>call(cb -> v3().isUserLoggedIn(cb)).data);

        Outcome<L1ClubLoginData> login = call(cb -> v3().login(name + "@mail.example", "secret1", cb));
        assertTrue(login.errorText(), login.success);
        assertEquals(name, login.data.getUser().getUsername());
        assertEquals("Bearer " + login.data.getToken(), L1ClubAuthSettings.getLaola1AuthToken());
        assertEquals(1, client.getPersistentCookieStore().getCookies().size());
        assertEquals(ClubApi.COOKIE, client.getPersistentCookieStore().getCookies().get(0).getName());
        assertEquals(true, this.<Boolean>call(cb -> v3().isUserLoggedIn(cb)).data);

        assertEquals(true, this.<Boolean>call(cb -> v3().logout(cb)).data);
        assertTrue(client.getPersistentCookieStore().getCookies().isEmpty());
        assertEquals(false, this.<Boolean>call(cb -> v3().isUserLoggedIn(cb)).data);
    }

    @Test
    public void resetPasswordForAKnownAddress() throws Exception {
        String name = newName();
        registerAndLogin(name);
        assertEquals(true, this.<Boolean>call(cb -> v3().resetPassword(name + "@mail.example", 2, cb)).data);
        assertEquals(1, ClubApi.passwordResets(name + "@mail.example"));
    }

    @Test
    public void setAndGetUserDataAndChangePassword() throws Exception {
        String name = newName();
        registerAndLogin(name);
        // the profile screen's order: old password, new password, gender, birthday, language, country, given name, surname
        Outcome<Boolean> set = call(cb -> v3().setUserData(null, null, "m", "1985-02-03", "en", "deu", "Max", "Muster", 2, cb));
        assertEquals(set.errorText(), true, set.data);

        L1ClubUserData.User user = this.<L1ClubUserData>call(cb -> v3().getUserData(cb)).data.getUser();
        assertEquals(name, user.username);
        assertEquals(name + "@mail.example", user.email);
        assertEquals("m", user.gender);
        assertEquals("1985-02-03", user.birthday);
        assertEquals("en", user.language);
        assertEquals("deu", user.country);
        assertEquals("Max", user.givenname);
        assertEquals("Muster", user.surname);

        assertEquals(true, this.<Boolean>call(cb -> v3().setUserData("secret1", "secret2", null, null, null, null, null, null, 2, cb)).data);
        assertTrue(this.<L1ClubLoginData>call(cb -> v3().login(name, "secret2", cb)).success);
        assertFalse(this.<L1ClubLoginData>call(cb -> v3().login(name, "secret1", cb)).success);
    }

    @Test
    public void v2RegisterLoginUserDataAndLogoutWithTheCookie() throws Exception {
        String name = newName();
        String email = name + "@mail.example";
        Outcome<Boolean> reg = call(cb -> client.getV2Functions().register(name, "secret1", email, "Anna", "Muster", "aut", "de",
                "1990-05-01", true, cb));
        assertEquals(reg.errorText(), true, reg.data);

        Outcome<L1ClubLoginResult> login = call(cb -> client.getV2Functions().login(email, "secret1", cb));
        assertEquals(login.errorText(), email, login.data.getUser().getEmail());
        HttpCookie cookie = client.getPersistentCookieStore().getCookies().get(0);
        assertEquals(ClubApi.COOKIE, cookie.getName());

        L1ClubUserdataResult user = this.<L1ClubUserdataResult>call(cb -> client.getV2Functions().getUserData(cb)).data;
        assertEquals(name, user.getUsername());
        assertEquals("1990-05-01", user.getBirthday());
        assertEquals("aut", user.getCountry());

        assertEquals(true, this.<Boolean>call(cb -> client.getV2Functions().logout(cb)).data);
        assertTrue(client.getPersistentCookieStore().getCookies().isEmpty());
        assertEquals(401, this.<L1ClubUserdataResult>call(cb -> client.getV2Functions().getUserData(cb)).code);
    }

    @Test
    public void v2CallThatCannotReachTheClubIsStillAnswered() throws Exception {
        String url = System.getProperty(StandInBackend.URL_PROPERTY);
        System.setProperty(StandInBackend.URL_PROPERTY, "http://127.0.0.1:" + StartApp.closedPort());
        try {
            Outcome<L1ClubUserdataResult> user = call(cb -> client.getV2Functions().getUserData(cb));
            assertNull(user.data);
        } finally {
            System.setProperty(StandInBackend.URL_PROPERTY, url);
        }
    }
}
