// Stand-in for Google Play Billing Library 8 (not served by the registries here): only the members the SDK calls.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
