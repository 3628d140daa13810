package at.cyvovio.billing.listeners;

import android.util.Log;

import at.cyvovio.billing.interfaces.IL1GoogleBilling;
import at.cyvovio.billing.utilgoogle.IabHelper;
import at.cyvovio.billing.utilgoogle.IabResult;

public class L1OnIabSetupFinishedListener implements IabHelper.OnIabSetupFinishedListener {

    private IL1GoogleBilling iLaolaBilling = null;

    public L1OnIabSetupFinishedListener(IL1GoogleBilling _iLaolaBilling) {
        iLaolaBilling = _iLaolaBilling;
    }

    @Override
    public void onIabSetupFinished(IabResult result) {
        Log.d(getClass().getName(), "Google setup finished.");

        // is setup successful?
        if (!result.isSuccess()) {
            Log.e(getClass().getName(), "Google setup failed!");
            return;
        }

        iLaolaBilling.onGoogleSetupFinished(result);

    }
}
