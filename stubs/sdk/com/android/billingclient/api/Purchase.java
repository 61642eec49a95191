// Stand-in for Google Play Billing Library 8 (not served by the registries here): only the members the SDK calls.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public final class Purchase {
    private final List<String> products;
    private final String purchaseToken;
    private final String orderId;
    private final int purchaseState;
    private final int quantity;

    /**
     * Takes fields directly here, unlike the library, whose public constructor parses the purchase
     * JSON and its signature.
     */
    Purchase(List<String> products, String purchaseToken, String orderId, int purchaseState, int quantity) {
        this.products = Collections.unmodifiableList(products);
        this.purchaseToken = purchaseToken;
        this.orderId = orderId;
        this.purchaseState = purchaseState;
        this.quantity = quantity;
    }

    public List<String> getProducts() {
        return products;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public int getQuantity() {
        return quantity;
    }

    public @interface PurchaseState {
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
        int PENDING = 2;
    }
}
