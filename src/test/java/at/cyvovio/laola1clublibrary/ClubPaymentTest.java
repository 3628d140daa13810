package at.cyvovio.laola1clublibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import at.cyvovio.laola1clublibrary.callbacks.IL1ClubApiCallback;
import at.cyvovio.laola1clublibrary.pojos.v3.data.L1ClubActiveMembershipsData;
import at.cyvovio.laola1clublibrary.pojos.v3.data.L1ClubAmazonPaymentValidationData;
import at.cyvovio.laola1clublibrary.pojos.v3.data.L1ClubGooglePaymentValidationData;
import at.cyvovio.laola1clublibrary.pojos.v3.data.L1ClubLoginData;
import at.cyvovio.laola1clublibrary.pojos.v3.data.L1ClubMembership;
import at.cyvovio.laola1clublibrary.pojos.v3.data.L1ClubMembershipsData;
import at.cyvovio.laola1clublibrary.pojos.v3.data.L1ClubPremiumSessionData;
import at.cyvovio.laola1clublibrary.pojos.v3.data.L1ClubPremiumSessionPrironoData;
import at.cyvovio.laola1clublibrary.pojos.v3.data.L1ClubPurchaseableProductsData;
import at.cyvovio.laola1clublibrary.pojos.v3.subobjects.L1ClubProductFamily;
import at.cyvovio.laola1clublibrary.pojos.v3.subobjects.L1ClubProductInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Products, memberships, payment validation and premium sessions: nothing is paid, so nothing is granted. */
@RunWith(RobolectricTestRunner.class)
public class ClubPaymentTest extends ClubClientTestBase {

    @Test
    public void productsAndMembershipsOfTheCatalogue() throws Exception {
        registerAndLogin(newName());
        L1ClubPurchaseableProductsData products = this.<L1ClubPurchaseableProductsData>call(cb -> v3().getPurchaseableProducts(false, cb)).data;
        List<String> skus = new ArrayList<>();
        for (L1ClubProductFamily family : products.getProductFamilies()) {
            for (L1ClubProductInfo info : family.getProducts()) {
                skus.add(info.getSku());
            }
        }
        assertEquals("premium", products.getProductFamilies().get(0).getName());
        assertEquals(List.of("premium_monthly", "premium_yearly"), skus);

        L1ClubMembershipsData memberships = this.<L1ClubMembershipsData>call(cb -> v3().getMemberships(cb)).data;
        L1ClubMembership monthly = memberships.getMemberships().get(0);
        assertEquals("premium-1m", monthly.getIdentifier());
        assertEquals("9.99", monthly.getPrice());
        assertEquals(1, monthly.getDuration());

        assertTrue(this.<L1ClubActiveMembershipsData>call(cb -> v3().getActiveMemberships(cb)).data.getActiveMemberships().isEmpty());
        assertTrue(this.<L1ClubActiveMembershipsData>call(cb -> v3().getActiveMemberships("premium", cb)).data.getActiveMemberships().isEmpty());
    }

    @Test
    public void paymentValidationIsRefusedForGoogleAndAmazon() throws Exception {
        registerAndLogin(newName());
        String payload = this.<String>call(cb -> v3().getPayload(cb)).data;
        String purchase = new JSONObject().put("productId", "premium_monthly").put("developerPayload", payload)
                .put("purchaseToken", "token-1").toString();

        Outcome<L1ClubGooglePaymentValidationData> google = call(cb -> v3().subscribePremiumViaGoogle("premium-1m", purchase, "c2lnbmF0dXJl", cb));
        assertFalse(google.success);
        assertEquals(400, google.code);
        assertTrue(google.errorText(), google.errorText().contains("signature"));

        Outcome<L1ClubGooglePaymentValidationData> unknown = call(cb -> v3().subscribePremiumViaGoogle("premium-1m",
                "{\"productId\":\"premium_lifetime\"}", "c2lnbmF0dXJl", cb));
        assertTrue(unknown.errorText(), unknown.errorText().contains("not sold"));

        // the app passes product identifier, Amazon user id, receipt id
        Outcome<L1ClubAmazonPaymentValidationData> amazon = call(cb -> v3().subscribePremiumViaAmazon("premium-1m", "amzn-user-1", "receipt-1", cb));
        assertFalse(amazon.success);
        assertTrue(amazon.errorText(), amazon.errorText().contains("receipt"));

        assertTrue(this.<L1ClubActiveMembershipsData>call(cb -> v3().getActiveMemberships(cb)).data.getActiveMemberships().isEmpty());
    }

    @Test
    public void payloadHashBelongsToTheSession() throws Exception {
        String name = newName();
        registerAndLogin(name);
        String first = this.<String>call(cb -> v3().getPayload(cb)).data;
        assertTrue(first, first.matches("[0-9a-f]{64}"));
        assertEquals(first, this.<String>call(cb -> v3().getPayload(cb)).data);

        assertTrue(this.<L1ClubLoginData>call(cb -> v3().login(name, "secret1", cb)).success);
        assertNotEquals(first, this.<String>call(cb -> v3().getPayload(cb)).data);
    }

    @Test
    public void premiumSessionsAreRefusedWithoutMembershipAndDeleteWorks() throws Exception {
        L1ClubLoginData login = registerAndLogin(newName());
        L1ClubPremiumSessionData session = this.<L1ClubPremiumSessionData>call(cb -> v3().createPremiumSession(new String[]{"premium"}, cb)).data;
        assertFalse(session.isSession());
        assertEquals(login.getUser().getId(), session.getUserId());

        L1ClubPremiumSessionPrironoData prirono = this.<L1ClubPremiumSessionPrironoData>call(cb -> v3().createPrironoPremiumSession(new String[]{"premium"}, "octo-auth-1", cb)).data;
        assertFalse(prirono.isSession());
        assertNull(prirono.getPrirono().getAuth());

        assertEquals(true, this.<Boolean>call(cb -> v3().deletePremiumSession(cb)).data);
    }
}
