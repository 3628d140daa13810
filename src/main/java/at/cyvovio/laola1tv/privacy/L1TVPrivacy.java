/*
 * Tracks privacy consent as a stored acceptance time and picks the privacy notice link by display
 * language. Accepting stores the current time and rejecting stores -1, and both then notify the
 * consent-changed listeners. Consent counts as given only while the stored time is not -1 and lies
 * less than 42 days in the past.
 */
package at.cyvovio.laola1tv.privacy;

import android.content.Context;

import at.cyvovio.laola1tv.consts.L1TVLanguage;
import at.cyvovio.laola1tv.settings.L1TVSharedSettings;

public class L1TVPrivacy
{
    public enum LinkToPdf {
        DE("https://privacy.example/downloads/privacy_notice_de.pdf"),
        EN("https://privacy.example/downloads/privacy_notice_en.pdf");

        public final String link;

        LinkToPdf(String pLink) {
            link = pLink;
        }

        public static String getLink()
        {
            // Only a German display language selects the DE link; every other language falls back
            // to EN.
            LinkToPdf myLinkToPdf = L1TVLanguage.DE == L1TVLanguage.fromDisplayLanguage() ? LinkToPdf.DE : LinkToPdf.EN;
            return myLinkToPdf.link;
        }

    }

    /**
     * 42*24*60*60 is 3,628,800 and fits in an int, but multiplying by 1000L makes it the long
     * 3,628,800,000, which exceeds the int maximum.
     */
    private static final long PERIOD_OF_VALIDITY = 42 * 24 * 60 * 60 * 1000L; // 42 Tage

    public static void privacyAccepted(Context pContext)
    {
        L1TVSharedSettings.setPrivacyAcceptedTime(pContext, System.currentTimeMillis());
        L1TVPrivacyConsentChangedHelper.getInstance().notifyListener();
    }

    public static void privacyRejected(Context pContext)
    {
        L1TVSharedSettings.setPrivacyAcceptedTime(pContext, -1L);
        L1TVPrivacyConsentChangedHelper.getInstance().notifyListener();
    }

    public static boolean isPrivacyAccepted(Context pContext)
    {
        long myAcceptTime = L1TVSharedSettings.getPrivacyAcceptedTime(pContext);
        // Example: accepted at time T, this returns true until T + 3,628,800,000 ms has passed,
        // and false after that.
        return myAcceptTime != -1 && (myAcceptTime + PERIOD_OF_VALIDITY) > System.currentTimeMillis();
    }
}
