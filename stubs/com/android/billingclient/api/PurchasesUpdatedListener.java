// Stand-in for Google Play Billing's PurchasesUpdatedListener (not served); the stand-in store
// completes no purchase flow, so it never calls it.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
