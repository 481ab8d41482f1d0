/*
 * Meets the billing client's listener contract with a callback that ignores both the result and
 * the purchase list it receives.
 */
package com.unity3d.player;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

/**
 * The listener that the billing client requires. No purchase flow is launched, so no update is
 * expected; subscriptions are read by AndroidImpl.CheckSubscription.
 */
public class BillingListener implements PurchasesUpdatedListener {
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
    }
}
