package at.cyvovio.billing.listeners;

public interface L1OnIabBillingSetupListener {

    /**
     * This method gets called when the billing process was successfully set up
     */
    void onBillingSetupFinished();

    /**
     * This method gets called when the setup of the billing process was not successful
     */
    void onBillingSetupError();

}
