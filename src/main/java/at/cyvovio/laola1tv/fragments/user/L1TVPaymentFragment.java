/*
 * Shows purchasable subscription products in a ViewPager and starts in-app purchases. After the
 * view is created, it fetches products from the club API, lets the billing data provider update
 * the product families, and flattens them into one list for the adapter. If that list is empty, a
 * dialog closes the activity. The adapter reports buy, restore and cancel through
 * L1ClubPaymentCallback. Buy registers for purchase status, fetches a payload, then starts one of
 * two store purchase paths depending on where the app was installed. Results arrive in
 * onPurchaseStatusReceived.
 */
package at.cyvovio.laola1tv.fragments.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Toast;

import at.cyvovio.billing.listeners.L1OnIabPurchaseStatusListener;
import at.cyvovio.laola1clublibrary.api.L1ClubApiClient;
import at.cyvovio.laola1clublibrary.pojos.v3.data.L1ClubPurchaseableProductsData;
import at.cyvovio.laola1clublibrary.pojos.v3.subobjects.L1ClubProductFamily;
import at.cyvovio.laola1clublibrary.pojos.v3.subobjects.L1ClubProductInfo;
import at.cyvovio.laola1tv.R;
import at.cyvovio.laola1tv.billing.L1TVBillingController;
import at.cyvovio.laola1tv.fragments.user.adapters.L1TVPaymentAdapter;
import at.cyvovio.laola1tv.fragments.user.listener.L1ClubPaymentCallback;
import at.cyvovio.laola1tv.fragments.user.listener.L1TVClubListener;
import at.cyvovio.laola1tv.providers.L1TVBillingDataProvider;
import at.cyvovio.laola1tv.utils.L1TVUserHelper;
import at.elralix.misc.LaolaCheckDeviceUtils;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.List;

public class L1TVPaymentFragment extends L1TVUserBaseFragment implements L1ClubPaymentCallback, L1OnIabPurchaseStatusListener {
    @BindView(R.id.viewPager)
    ViewPager mViewPager;

    private L1TVPaymentAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        L1TVUserHelper helper = L1TVUserHelper.getInstance(mUserActivity);

        // finish only asks the activity to close, so the rest of onCreate still runs and mAdapter
        // is still created.
        if (helper.getUserName() == null) {
            Toast.makeText(mUserActivity, R.string.user_not_logged_in, Toast.LENGTH_LONG).show();
            mUserActivity.finish();
        }
        mAdapter = new L1TVPaymentAdapter(mUserActivity, this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is attached before the request starts, so the data that arrives later fills
        // a pager that is already connected.
        mViewPager.setAdapter(mAdapter);
        setContent();
    }

    private void setContent() {
        L1ClubApiClient.getInstance(mUserActivity)
                .getV3Functions()
                .getPurchaseableProducts(false, new L1TVClubListener<L1ClubPurchaseableProductsData>() {
                    @Override
                    public void onSuccess(L1ClubPurchaseableProductsData l1ClubPurchaseableProductsData) {
                        List<L1ClubProductFamily> list = L1TVBillingDataProvider.getInstance().getUpdatedProductFamilies(l1ClubPurchaseableProductsData.getProductFamilies());
                        List<L1ClubProductInfo> productList = new ArrayList<>();
                        for (L1ClubProductFamily family : list) {
                            // Families with a null product list are skipped. For example, families
                            // holding 2, null and 1 products give a list of 3.
                            if (family.getProducts() != null)
                                productList.addAll(family.getProducts());
                        }

                        // The dialog appears, but setData below still runs with the empty list.
                        if (productList.size() == 0) {
                            createNoSubscriptionsDialog();
                        }
                        mAdapter.setData(productList);
                    }

                    @Override
                    public void onError(String[] error, int errorCode) {
                        mUserActivity.createErrorDialog(error);
                    }
                });
    }

    private void createNoSubscriptionsDialog() {
        AlertDialog.Builder b = new AlertDialog.Builder(mUserActivity);
        b.setMessage(R.string.user_no_subscriptions);

        AlertDialog alert = b.create();
        alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mUserActivity.finish();
            }
        });

        alert.show();
    }

    private void onPaymentSuccess() {
        // Sets result code 12, then opens the registration-end fragment with 1.
        mUserActivity.setActiviyResult(12);
        mUserActivity.loadRegisterEndFragment(1);
    }

    @Override
    public void onBuyClicked(final L1ClubProductInfo productInfo) {
        // The fragment registers as a status listener before the payload request, so any later
        // purchase result reaches onPurchaseStatusReceived.
        L1TVBillingController.getInstance(getContext()).addPaymentStatusListener(this);
        L1ClubApiClient.getInstance(getContext())
                .getV3Functions()
                .getPayload(new L1TVClubListener<String>() {
                    @Override
                    public void onSuccess(String s) {
                        // The payload s is used only by the second branch; the first branch buys
                        // with the SKU alone.
                        if (LaolaCheckDeviceUtils.isAppInstalledFromAmazonStore(getContext())) {
                            L1TVBillingController.getInstance(getContext()).purchaseAmazonItem(productInfo.getSku());
                        } else {
                            // Buys as item type "subs", passing the fetched payload and the
                            // product identifier with the SKU.
                            L1TVBillingController.getInstance(getContext()).purchaseIabItem(getActivity(), productInfo.getSku(), "subs", 20100, s, productInfo.getIdentifier());
                        }
                    }

                    @Override
                    public void onError(String[] error, int errorCode) {
                    }
                });
    }

    @Override
    public void onRestorClicked() {
        // Restores through the billing controller; this fragment does not register as a listener
        // here.
        L1TVBillingController.getInstance(getContext()).restoreSubscriptions();
    }

    @Override
    public void onCancelClicked() {
        // Cancelling goes to the registration-end fragment with 2, without purchasing.
        mUserActivity.loadRegisterEndFragment(2);
    }

    @Override
    public void onPurchaseStatusReceived(String productSku, boolean success) {
        // Only a successful status marks the user premium, advances the flow and unregisters the
        // listener. A failed status changes nothing.
        if (success) {
            L1TVUserHelper.getInstance(getContext()).setUserPremium(true);
            onPaymentSuccess();
            L1TVBillingController.getInstance(getContext()).removePaymentStatusListener(this);
        }
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_user_payment;
    }
}
