// Stand-in for Google Play Billing Library 8 (not served by the registries here): only the members the SDK calls.
// Answers unpaid (USER_CANCELED, no purchase) unless a test's own call to answerNextPurchase armed one purchase.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class BillingClient {
    public static final long DEFAULT_PRICE_AMOUNT_MICROS = 22_000_000_000L;
    public static final String DEFAULT_PRICE_CURRENCY_CODE = "VND";

    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface ProductType {
        String INAPP = "inapp";
    }

    private static final int DISCONNECTED = 0;
    private static final int CONNECTING = 1;
    private static final int CONNECTED = 2;
    private static final int CLOSED = 3;

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, Long> PRICE_MICROS = new HashMap<>();
    private static final Map<String, String> PRICE_CURRENCY = new HashMap<>();
    // Unconsumed purchases of the (single) test account: purchase token -> product ids.
    private static final Map<String, List<String>> OWNED = new LinkedHashMap<>();
    private static String armedPurchaseToken;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private volatile int state = DISCONNECTED;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;
        private PendingPurchasesParams pendingPurchasesParams;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases(PendingPurchasesParams pendingPurchasesParams) {
            this.pendingPurchasesParams = pendingPurchasesParams;
            return this;
        }

        public BillingClient build() {
            if (context == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            if (pendingPurchasesParams == null || !pendingPurchasesParams.oneTimeProductsEnabled) {
                throw new IllegalArgumentException("Pending purchases for one-time products must be supported.");
            }
            return new BillingClient(listener);
        }
    }

    // Test-only: the next billing flow answers OK with one PURCHASED purchase carrying this token, then disarms.
    public static synchronized void answerNextPurchase(String purchaseToken) {
        if (purchaseToken == null || purchaseToken.isEmpty()) {
            throw new IllegalArgumentException("purchaseToken must not be empty");
        }
        armedPurchaseToken = purchaseToken;
    }

    // Test-only: the store price of one product (otherwise DEFAULT_PRICE_AMOUNT_MICROS in DEFAULT_PRICE_CURRENCY_CODE).
    public static synchronized void setProductPrice(String productId, long priceAmountMicros, String currencyCode) {
        PRICE_MICROS.put(productId, priceAmountMicros);
        PRICE_CURRENCY.put(productId, currencyCode);
    }

    // Test-only: forgets prices, the armed purchase and the unconsumed purchases.
    public static synchronized void resetTestState() {
        PRICE_MICROS.clear();
        PRICE_CURRENCY.clear();
        OWNED.clear();
        armedPurchaseToken = null;
    }

    public boolean isReady() {
        return state == CONNECTED;
    }

    /**
     * The connection always succeeds one main-looper turn later; Play Billing can instead report
     * errors such as BILLING_UNAVAILABLE when the service cannot be reached.
     */
    public void startConnection(BillingClientStateListener listener) {
        synchronized (this) {
            if (state == CONNECTED) {
                post(() -> listener.onBillingSetupFinished(result(BillingResponseCode.OK, "")));
                return;
            }
            if (state == CONNECTING) {
                post(() -> listener.onBillingSetupFinished(result(BillingResponseCode.DEVELOPER_ERROR,
                        "Client is already in the process of connecting to billing service.")));
                return;
            }
            if (state == CLOSED) {
                post(() -> listener.onBillingSetupFinished(result(BillingResponseCode.DEVELOPER_ERROR,
                        "Client was already closed and can't be reused. Please create another instance.")));
                return;
            }
            state = CONNECTING;
        }
        post(() -> {
            synchronized (this) {
                if (state != CONNECTING) {
                    return;
                }
                state = CONNECTED;
            }
            listener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
        });
    }

    public void endConnection() {
        state = CLOSED;
    }

    /**
     * Every requested id comes back as found, with a fixed or configured price for in-app types.
     * Play returns details only for products set up for the app.
     */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        if (!isReady()) {
            post(() -> listener.onProductDetailsResponse(result(BillingResponseCode.SERVICE_DISCONNECTED,
                    "Service connection is disconnected."), new QueryProductDetailsResult(new ArrayList<>())));
            return;
        }
        List<ProductDetails> details = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (QueryProductDetailsParams.Product product : params.productList) {
                ProductDetails.OneTimePurchaseOfferDetails offer = null;
                if (ProductType.INAPP.equals(product.productType)) {
                    Long micros = PRICE_MICROS.get(product.productId);
                    offer = micros == null
                            ? new ProductDetails.OneTimePurchaseOfferDetails(DEFAULT_PRICE_AMOUNT_MICROS, DEFAULT_PRICE_CURRENCY_CODE)
                            : new ProductDetails.OneTimePurchaseOfferDetails(micros, PRICE_CURRENCY.get(product.productId));
                }
                details.add(new ProductDetails(product.productId, product.productType, offer));
            }
        }
        post(() -> listener.onProductDetailsResponse(result(BillingResponseCode.OK, ""), new QueryProductDetailsResult(details)));
    }

    /**
     * The activity is only checked for null and no purchase screen opens. Play Billing shows its
     * own purchase UI over this activity.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (activity == null) {
            throw new IllegalArgumentException("Activity must not be null.");
        }
        if (!isReady()) {
            BillingResult disconnected = result(BillingResponseCode.SERVICE_DISCONNECTED, "Service connection is disconnected.");
            post(() -> purchasesUpdatedListener.onPurchasesUpdated(disconnected, null));
            return disconnected;
        }
        List<String> productIds = new ArrayList<>();
        for (BillingFlowParams.ProductDetailsParams p : params.productDetailsParamsList) {
            productIds.add(p.productDetails.getProductId());
        }
        BillingResult answer;
        List<Purchase> purchases = null;
        synchronized (BillingClient.class) {
            if (isOwned(productIds)) {
                answer = result(BillingResponseCode.ITEM_ALREADY_OWNED, "Item is already owned.");
            } else if (armedPurchaseToken != null) {
                String token = armedPurchaseToken;
                armedPurchaseToken = null;
                OWNED.put(token, productIds);
                purchases = new ArrayList<>();
                purchases.add(new Purchase(productIds, token, newOrderId(), Purchase.PurchaseState.PURCHASED, 1));
                answer = result(BillingResponseCode.OK, "");
            } else {
                answer = result(BillingResponseCode.USER_CANCELED, "User canceled the purchase.");
            }
        }
        List<Purchase> delivered = purchases;
        post(() -> purchasesUpdatedListener.onPurchasesUpdated(answer, delivered));
        return result(BillingResponseCode.OK, "");
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        String token = params.purchaseToken;
        if (!isReady()) {
            post(() -> listener.onConsumeResponse(result(BillingResponseCode.SERVICE_DISCONNECTED,
                    "Service connection is disconnected."), token));
            return;
        }
        boolean owned;
        synchronized (BillingClient.class) {
            owned = OWNED.remove(token) != null;
        }
        BillingResult answer = owned ? result(BillingResponseCode.OK, "")
                : result(BillingResponseCode.ITEM_NOT_OWNED, "Item is not owned by the user.");
        post(() -> listener.onConsumeResponse(answer, token));
    }

    private static boolean isOwned(List<String> productIds) {
        for (List<String> owned : OWNED.values()) {
            for (String id : productIds) {
                if (owned.contains(id)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String newOrderId() {
        return String.format("GPA.%04d-%04d-%04d-%05d", RANDOM.nextInt(10_000), RANDOM.nextInt(10_000),
                RANDOM.nextInt(10_000), RANDOM.nextInt(100_000));
    }

    private static BillingResult result(int code, String message) {
        return new BillingResult(code, message);
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
