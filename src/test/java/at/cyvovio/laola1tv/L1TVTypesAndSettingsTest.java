package at.cyvovio.laola1tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import at.cyvovio.laola1tv.config.cms.types.L1TVContainerType;
import at.cyvovio.laola1tv.config.cms.types.L1TVContentType;
import at.cyvovio.laola1tv.consts.L1TVPortal;
import at.cyvovio.laola1tv.privacy.L1TVPrivacy;
import at.cyvovio.laola1tv.settings.L1TVSharedSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** CMS type names and the app's own settings (portal, privacy consent). */
@RunWith(RobolectricTestRunner.class)
public class L1TVTypesAndSettingsTest {

    @Test
    public void typeNamesMatchIgnoringCase() {
        assertEquals(L1TVContainerType.PLAYERHEADER, L1TVContainerType.getContainerTypeFromString("PlayerHeader"));
        assertEquals(L1TVContainerType.UNDEFINED, L1TVContainerType.getContainerTypeFromString("carousel"));
        assertNull(L1TVContainerType.getContainerTypeFromString(null));
        assertEquals(L1TVContentType.LIVESTREAM, L1TVContentType.getContentTypeFromString("livestream"));
        assertEquals(L1TVContentType.UNDEFINED, L1TVContentType.getContentTypeFromString(""));
    }

    @Test
    public void portalIsUnsetUntilSaved() {
        Application app = RuntimeEnvironment.getApplication();
        assertNull(L1TVSharedSettings.getPortalUsed(app));
        L1TVSharedSettings.savePortalUsed(app, L1TVPortal.CIS);
        assertEquals(L1TVPortal.CIS, L1TVSharedSettings.getPortalUsed(app));
    }

    @Test
    public void privacyConsentIsKeptAndCanBeWithdrawn() {
        Application app = RuntimeEnvironment.getApplication();
        assertFalse(L1TVPrivacy.isPrivacyAccepted(app));
        L1TVPrivacy.privacyAccepted(app);
        assertTrue(L1TVPrivacy.isPrivacyAccepted(app));
        L1TVPrivacy.privacyRejected(app);
        assertFalse(L1TVPrivacy.isPrivacyAccepted(app));
    }
}
