// Stand-in for Google Play Billing Library 8 (not served by the registries here): only the members the SDK calls.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
