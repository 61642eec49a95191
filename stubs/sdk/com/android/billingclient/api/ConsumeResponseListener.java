// Stand-in for Google Play Billing Library 8 (not served by the registries here): only the members the SDK calls.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
