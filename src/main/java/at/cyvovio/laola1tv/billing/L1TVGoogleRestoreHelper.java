package at.cyvovio.laola1tv.billing;

import android.content.Context;

import at.cyvovio.billing.listeners.L1OnIabRestoringListener;
import at.cyvovio.laola1clublibrary.api.L1ClubApiClient;
import at.cyvovio.laola1clublibrary.callbacks.IL1ClubApiCallback;
import at.cyvovio.laola1clublibrary.pojos.v3.data.L1ClubGooglePaymentValidationData;
import at.cyvovio.laola1clublibrary.pojos.v3.data.L1ClubRestorableGoogleProduct;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;

/**
 * Helper class which validates restored Google Play products with the CYVOVIO server and notifies
 * all registered restoring listeners about the restored products
 *
 */
public class L1TVGoogleRestoreHelper {

    private Context mContext;

    private List<String> mRestoredProductIds = null;

    private List<L1OnIabRestoringListener> mRestoringListeners;

    private List<L1ClubRestorableGoogleProduct> mRestorableProducts;

    private int mTaskCount = 0, mTasksFinished = 0;

    /**
     *
     * @param restorableProducts query result list containing all in-app billing products which should be checked
     * @param restoringListeners all registered listeners listening for recovered products validated by the Cyvovio server
     */
    public L1TVGoogleRestoreHelper(Context context, List<L1ClubRestorableGoogleProduct> restorableProducts, List<L1OnIabRestoringListener> restoringListeners) {
        mContext = context;
        mRestoringListeners = restoringListeners;
        mRestorableProducts = restorableProducts;

        if (mRestorableProducts != null)
            mTaskCount = mRestorableProducts.size();

        mRestoredProductIds = new ArrayList<String>();
    }

    /**
     * Start Google Play recovery process
     */
    public void restoreProducts() {
        //Check if Google Play has subscriptions to validate
        if (mRestorableProducts.size() > 0) {
            for (final L1ClubRestorableGoogleProduct restorableProduct : mRestorableProducts) {
                L1ClubApiClient.getInstance(mContext).getV3Functions().subscribePremiumViaGoogle(restorableProduct.getProductIdentifier(), restorableProduct.getPurchaseJson() , restorableProduct.getSignature(), new IL1ClubApiCallback<L1ClubGooglePaymentValidationData>() {
                    @Override
                    public void onSuccess(L1ClubGooglePaymentValidationData googlePaymentValidationData) {
                        mTasksFinished++;

                        mRestoredProductIds.add(googlePaymentValidationData.getProductId());

                        compareTaskCount();
                    }

                    @Override
                    public void onError(String[] errors, int httpStatusCode) {
                        mTasksFinished++;

                        compareTaskCount();
                    }

                    @Override
                    public void onFailure(RetrofitError error) {

                    }

                    @Override
                    public void onRedirectToWaitingroom(String message) {

                    }
                });
            }
        } else {
            //Notify registered listeners even when no subscriptions were recovered
            compareTaskCount();
        }
    }

    /**
     * Compares current recovery count with validation count and notifies all restoring listeners,
     * when both counts are the same
     */
    public void compareTaskCount() {
        if (mTaskCount == mTasksFinished) {
            for (L1OnIabRestoringListener listener : mRestoringListeners) {
                listener.onRestoringFinished(mRestoredProductIds);
            }
        }
    }
}
