/*
 * Receives cancel, buy and restore clicks from the payment pager's product pages.
 */
package at.cyvovio.laola1tv.fragments.user.listener;

import at.cyvovio.laola1clublibrary.pojos.v3.subobjects.L1ClubProductInfo;

public interface L1ClubPaymentCallback {
    void onCancelClicked();

    void onBuyClicked(L1ClubProductInfo productInfo);

    void onRestorClicked();
}
