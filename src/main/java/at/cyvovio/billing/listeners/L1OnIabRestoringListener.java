package at.cyvovio.billing.listeners;

import java.util.List;

public interface L1OnIabRestoringListener {

    /**
     * returns the list of restored SKUs
     *
     * @param skus list of restored sku
     */
    void onRestoringFinished(List<String> skus);

}
