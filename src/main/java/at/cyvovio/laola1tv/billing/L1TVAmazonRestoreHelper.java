package at.cyvovio.laola1tv.billing;

import android.content.Context;

import at.cyvovio.billing.listeners.L1OnIabRestoringListener;
import at.cyvovio.laola1clublibrary.api.L1ClubApiClient;
import at.cyvovio.laola1clublibrary.callbacks.IL1ClubApiCallback;
import at.cyvovio.laola1clublibrary.pojos.v3.data.L1ClubAmazonPaymentValidationData;
import at.cyvovio.laola1clublibrary.pojos.v3.data.L1ClubRestorableAmazonProduct;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;

/**
 * Local helper to handle restoring of Amazon purchases: validates each restorable product via the club API and
 * notifies the restoring listeners once all validations have finished.
 */
public class L1TVAmazonRestoreHelper
{
	// Our context
	private Context mContext;

	// Listeners, for finishing up restore, after async task for API calls has finished
	private List<L1OnIabRestoringListener> mRestoringListeners;

	private int mTaskCount;
	private int mTasksFinished;
	private List<String> mRestoredProductIds;

	// List of the restorable purchases
	private List<L1ClubRestorableAmazonProduct> mRestorableProducts;

	public L1TVAmazonRestoreHelper(Context context, List<L1ClubRestorableAmazonProduct> restorableProducts,
	                               List<L1OnIabRestoringListener> restoringListeners)
	{
		// Save context
		mTaskCount = 0;
		mTasksFinished = 0;
		mContext = context;
		mRestoringListeners = restoringListeners;
		mRestorableProducts = restorableProducts;

		// Task count
		if (mRestorableProducts != null)
			mTaskCount = mRestorableProducts.size();

		mRestoredProductIds = new ArrayList<>();
	}

	// Perform restoring process, calls APIs and so on
	public void restoreProducts()
	{
		if (mRestorableProducts.size() > 0)
		{
			for (L1ClubRestorableAmazonProduct product : mRestorableProducts)
			{
				L1ClubApiClient.getInstance(mContext).getV3Functions().subscribePremiumViaAmazon(
						product.getProductIdentifier(),
						product.getUserId(),
						product.getReceiptId(),
						new IL1ClubApiCallback<L1ClubAmazonPaymentValidationData>()
						{
							@Override
							public void onSuccess(L1ClubAmazonPaymentValidationData response)
							{
								mTasksFinished++;
								mRestoredProductIds.add(response.getProductId());
								compareTaskCount();
							}

							@Override
							public void onError(String[] messages, int status)
							{
								// Ignore and continue the job
								mTasksFinished++;
								compareTaskCount();
							}

							@Override
							public void onRedirectToWaitingroom(String errorMessage)
							{
								// Ignored
							}

							@Override
							public void onFailure(RetrofitError error)
							{
								// Ignored
							}
						});
			}
		}
		else
		{
			compareTaskCount();
		}
	}

	public void compareTaskCount()
	{
		if (mTaskCount == mTasksFinished)
		{
			for (L1OnIabRestoringListener listener : mRestoringListeners)
			{
				listener.onRestoringFinished(mRestoredProductIds);
			}
		}
	}
}
