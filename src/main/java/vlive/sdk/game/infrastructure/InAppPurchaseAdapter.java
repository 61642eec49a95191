/*
 * Runs in-app purchases of one-time products through the billing library and keeps a product
 * catalog for them. The catalog is the server product list narrowed to the products the store also
 * returns. A purchase passes through createPurchase, which stores the product, character and
 * server ids and opens the payment screen. createTransaction then creates a server order, and
 * createTransactionStore launches the store flow. The result comes back in onPurchasesUpdated, and
 * each purchased item is consumed and then confirmed with the server. The static isPurchasing flag
 * and the stored ids are shared by every step, and each step that ends the flow resets them.
 */
package vlive.sdk.game.infrastructure;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.google.gson.JsonObject;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import vlive.sdk.game.R;
import vlive.sdk.game.VLiveSdkGame;
import vlive.sdk.game.callback.IValidationHandle;
import vlive.sdk.game.callback.PaymentListener;
import vlive.sdk.game.domain.help.TokenManager;
import vlive.sdk.game.domain.repository.hub.HubRepository;
import vlive.sdk.game.domain.repository.payment.PaymentRepository;
import vlive.sdk.game.enumext.Status;
import vlive.sdk.game.factory.TrackingFactory;
import vlive.sdk.game.feature.gui.dialog.DialogExt;
import vlive.sdk.game.feature.gui.dialog.DialogType;
import vlive.sdk.game.feature.gui.help.ToastExt;
import vlive.sdk.game.feature.gui.router.AppNavigator;
import vlive.sdk.game.feature.usecase.TrackingEventUserCase;
import vlive.sdk.game.model.AccountServerInfo;
import vlive.sdk.game.model.ProductInfo;
import vlive.sdk.game.model.ProductWrapper;
import vlive.sdk.game.utils.ActivityRetriever;
import vlive.sdk.game.utils.LogExt;
import vlive.sdk.game.utils.NetworkMonitorUtil;

public class InAppPurchaseAdapter implements PurchasesUpdatedListener, IValidationHandle {
    /**
     * Singleton instance, created on the first getInstance call. Creating it builds the billing
     * client and starts connecting.
     */
    private static InAppPurchaseAdapter inAppPurchaseAdapter;
    /**
     * serverId, characterId and productId are set only by createPurchase after all of its checks
     * pass. They are read by the later steps and the tracking code, and clearInfoPurchase sets
     * them back to null.
     */
    public String serverId;
    public String characterId;
    public String productId;
    /**
     * Server order id from createTransaction. It is sent with the store purchase, and
     * confirmTransactionServer refuses to confirm without it.
     */
    private String paymentOrderId;
    private final static String TAG = "InAppPurchaseExt";
    /**
     * Allows one reconnect after a disconnect. It is re-armed only by a successful billing setup.
     */
    private Boolean checkBillingServiceDisconnected = true;
    private BillingClient billingClient;
    /**
     * Product list from the server. It is replaced, not refilled, when a fetch succeeds.
     */
    private List<ProductWrapper> listProductsServer = new ArrayList<>();
    /**
     * Products present both on the server and in the store, each with its store details. Purchases
     * and tracking prices are looked up here.
     */
    private final ArrayList<ProductInfo> listProductsStore = new ArrayList<>();
    /**
     * Static guard that allows one purchase flow at a time. createPurchase sets it, and the
     * failure, cancel and success paths clear it.
     */
    private static boolean isPurchasing;


    public static InAppPurchaseAdapter getInstance() {
        if (inAppPurchaseAdapter == null) {
            inAppPurchaseAdapter = new InAppPurchaseAdapter();
        }
        return inAppPurchaseAdapter;
    }
    private void setPayProductSuccessCallback(String orderId, String productId){
        PaymentListener paymentListener = VLiveSdkGame.getInstance().getPaymentListener();
        if (paymentListener != null){
            paymentListener.onPayProductSuccess(orderId, productId);
        }
    }
    private void setPayProductErrorCallback(String message){
        PaymentListener paymentListener = VLiveSdkGame.getInstance().getPaymentListener();
        if (paymentListener != null){
            paymentListener.onPayProductError(message);
        }
    }
    /**
     * The constructor connects at once, so the application from ActivityRetriever must already be
     * available when getInstance is first called.
     */
    private InAppPurchaseAdapter() {
        initBillingClient();
    }

    private void initBillingClient() {
        if (billingClient == null) {
            // Pending purchases are enabled for one-time products, so a purchase can arrive in the
            // PENDING state and is handled in consumeAsync.
            billingClient = BillingClient.newBuilder(ActivityRetriever.getInstance().getApplication()).setListener(this).enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()).build();
            billingClient.startConnection(billingClientStateListener);
        }
        // Also restarts the connection of an existing client that has lost it, as when
        // createPurchase or purchaseIsReady finds it not ready.
        if (!billingClient.isReady()) {
            billingClient.startConnection(billingClientStateListener);
        }
    }

    private final BillingClientStateListener billingClientStateListener = new BillingClientStateListener() {
        @Override
        public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                LogExt.logI(TAG, "onBillingSetupFinished");
                if (billingClient != null && billingClient.isReady()) {
                    // Re-arms the single reconnect attempt in onBillingServiceDisconnected.
                    checkBillingServiceDisconnected = true;
                }
            }
        }

        @Override
        public void onBillingServiceDisconnected() {
            LogExt.logI(TAG, "onBillingServiceDisconnected");
            // Reconnect only once until the next successful setup
            if (checkBillingServiceDisconnected) {
                checkBillingServiceDisconnected = false;
                billingClient.startConnection(billingClientStateListener);
            }
        }
    };

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        // Only OK with a purchase list goes on to consumption. Every other outcome goes through
        // toastBottomHandelPurchase, which clears the flow state, shows the message and closes the
        // navigation activity.
        switch (billingResult.getResponseCode()) {
            case BillingClient.BillingResponseCode.OK:
                if (purchases != null) {
                    confirmTransaction(purchases);
                } else {
                    toastBottomHandelPurchase(validationHandle.getString(R.string.text_error_payment_null_purchase));
                }
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                // On cancel, each product in the returned purchases is logged as a cancel event on
                // both tracking channels before the message is shown.
                if (purchases != null) {
                    for (Purchase purchase : purchases) {
                        for (String product : purchase.getProducts()) {
                            Bundle bundle = new Bundle();
                            bundle.putString("af_content_id", product);
                            TrackingFactory.getInstance().trackingEvent("af_cancel_purchase", bundle);

                            JsonObject params = new JsonObject();
                            params.addProperty("af_content_id", product);
                            TrackingFactory.getInstance().trackingVLive("af_cancel_purchase", params);
                        }
                    }
                }
                toastBottomHandelPurchase(validationHandle.getString(R.string.text_error_payment_cancel));
                break;
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                toastBottomHandelPurchase(validationHandle.getString(R.string.text_error_payment_service_disconnected));
                break;
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                toastBottomHandelPurchase(validationHandle.getString(R.string.text_error_payment_billing_unavailable));
                break;
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                toastBottomHandelPurchase(validationHandle.getString(R.string.text_error_payment_item_unavailable));
                break;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                toastBottomHandelPurchase(validationHandle.getString(R.string.text_error_payment_item_already_owned));
                break;
            default:
                // The numeric response code is put into the generic error message as text.
                toastBottomHandelPurchase(validationHandle.getString(R.string.text_error_payment_default, String.valueOf(billingResult.getResponseCode())));
                break;
        }
    }

    /**
     * Shared ending for failed or cancelled flows. Resetting isPurchasing here lets the next
     * createPurchase call go through.
     */
    private void toastBottomHandelPurchase(String text){
        isPurchasing = false;
        clearInfoPurchase();
        ToastExt.showToastBottom(text);
        AppNavigator.finishNavigationActivity();
    }
    private void clearInfoPurchase(){
        paymentOrderId = null;
        productId = null;
        characterId = null;
        serverId = null;
    }
    private void confirmTransaction(@NonNull List<Purchase> purchases) {
        // Purchases that arrive while this adapter has no flow running are not consumed here; the
        // navigation activity is only closed.
        if (!isPurchasing){
            AppNavigator.finishNavigationActivity();
            return;
        }
        // Each purchase in the update is consumed on its own, so a multi-item update confirms each
        // one with the same stored order id.
        for (Purchase purchase : purchases) {
            consumeAsync(purchase);
        }
    }

    private void consumeAsync(@NonNull Purchase purchase) {
        int state = purchase.getPurchaseState();
        switch (state) {
            case Purchase.PurchaseState.PURCHASED:
                consumeAsyncPurchase(purchase);
                break;
            // A pending purchase reports an error to the listener and shows a toast. It leaves
            // isPurchasing and the stored ids set and keeps the navigation activity open.
            case Purchase.PurchaseState.PENDING:
                String message = validationHandle.getString(R.string.text_error_payment_pending);
                setPayProductErrorCallback(message);
                ToastExt.showToastBottom(message);
                break;
            // An unspecified state ends the flow. Every product is logged as an error on each
            // tracking channel, and the message carries "0.0" where the response code would go.
            case Purchase.PurchaseState.UNSPECIFIED_STATE:
                isPurchasing = false;
                clearInfoPurchase();
                for (String product : purchase.getProducts()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("af_content_id", product);
                    TrackingFactory.getInstance().trackingEvent("af_error_purchase", bundle);

                    JsonObject params = new JsonObject();
                    params.addProperty("af_content_id", product);
                    TrackingFactory.getInstance().trackingVLive("af_error_purchase", params);

                    trackingTikTokError(product);
                }
                String error_message = validationHandle.getString(R.string.text_error_payment_default, "0.0");
                ToastExt.showToastBottom(error_message);
                setPayProductErrorCallback(error_message);
                AppNavigator.finishNavigationActivity();
                break;
        }
    }

    private void trackingTikTokError(String product) {
        // Only products cached in listProductsStore are reported, since the price comes from their
        // store details.
        ProductInfo productInfo = findProductInStore(product);
        if (productInfo == null){
            return;
        }
        double price = 0;
        ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails = productInfo.getProductDetails().getOneTimePurchaseOfferDetails();
        if (oneTimePurchaseOfferDetails != null){
            // The price is given in micros, so 4,990,000 becomes 4.99. Without a one-time offer
            // the price stays 0.
            price = oneTimePurchaseOfferDetails.getPriceAmountMicros() / 1e6;
        }
        TikTokAdapter.getInstance().trackingTTErrorPurchase(product, price);
    }

    private void consumeAsyncPurchase(@NonNull Purchase purchase) {
        if (!NetworkMonitorUtil.getInstance().isNetworkAvailable() && !NetworkMonitorUtil.getInstance().isNetworkAvailable()) {
            String message = validationHandle.getString(R.string.text_error_payment_error_network);
            // When offline, the dialog's single action calls this method again with the same
            // purchase. The retry repeats until the network returns or the dialog is dismissed.
            DialogExt.getInstance().showDialogAction(message, DialogType.NORMAL_ONE_ACTION_DIALOG, () -> consumeAsyncPurchase(purchase), null);
            return;
        }
        if (billingClient == null || !billingClient.isReady()) {
            toastBottomHandelPurchase(validationHandle.getString(R.string.text_error_payment_service_disconnected));
            return;
        }

        // Consuming the token marks the one-time product as used up in the store, so it can be
        // bought again.
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        billingClient.consumeAsync(consumeParams, (billingResult, purchaseToken) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                // Consumption comes before server confirmation, so by the time
                // confirmTransactionServer runs the token has already been consumed.
                confirmTransactionServer(purchase);
            } else {
                isPurchasing = false;
                clearInfoPurchase();
                String message = validationHandle.getString(R.string.text_error_payment_consume, String.valueOf(billingResult.getResponseCode()));
                DialogExt.getInstance().showDialogAction(message, DialogType.NORMAL_ONE_ACTION_DIALOG, AppNavigator::finishNavigationActivity, null);
            }
        });

    }

    private void confirmTransactionServer(Purchase purchase) {
        // All three values come from createPurchase and createTransaction. If any is empty, for
        // example after a reset, the purchase is not sent to the server.
        if (TextUtils.isEmpty(paymentOrderId) || TextUtils.isEmpty(characterId) || TextUtils.isEmpty(serverId)) {
            String message = validationHandle.getString(R.string.text_error_payment_consume_sever);
            DialogExt.getInstance().showDialogAction(message, DialogType.NORMAL_ONE_ACTION_DIALOG, AppNavigator::finishNavigationActivity, null);
            isPurchasing = false;
            clearInfoPurchase();
            return;
        }
        // The order id, the store purchase and the character and server ids go to the server in
        // one call. The callback then branches on the resource status.
        PaymentRepository.getInstance().confirmPayment(paymentOrderId, purchase, characterId, serverId, resource -> {
            if (resource.getStatus() == Status.SUCCESS) {
                // The success callback, the tracking and the message read the stored ids. They
                // must run before clearInfoPurchase empties those ids.
                setPayProductSuccessCallback(paymentOrderId, productId);
                // A purchase event is logged for each product in the purchase that exists in the
                // store cache. Products that are not cached are skipped.
                for (int i = 0; i < purchase.getProducts().size(); i++) {
                    ProductInfo product = findProductInStore(purchase.getProducts().get(i));
                    if (product != null){
                        trackingPaySuccessAf(product, purchase);
                    }
                }

                Bundle bundle = new Bundle();
                bundle.putString("af_content_id", productId);
                TrackingFactory.getInstance().trackingEvent("af_payment_success", bundle);

                JsonObject params = new JsonObject();
                params.addProperty("af_content_id", productId);
                TrackingFactory.getInstance().trackingVLive("af_payment_success", params);

                ToastExt.showToastBottom(validationHandle.getString(R.string.text_payment_success));
                String message = validationHandle.getString(R.string.text_message_payment_success, paymentOrderId, productId);
                isPurchasing = false;
                clearInfoPurchase();
                DialogExt.getInstance().showDialogAction(message, DialogType.NORMAL_ONE_ACTION_DIALOG, AppNavigator::finishNavigationActivity, null);

            }
            if (resource.getStatus() == Status.ERROR) {
                String message = validationHandle.getString(R.string.text_error_payment_confirm);
                // The first action retries with the same purchase, which works because the ids are
                // not cleared on this path. The second ends the flow and reports the failure to
                // the payment listener.
                DialogExt.getInstance().showDialogAction(message, DialogType.NORMAL_TWO_ACTION_DIALOG, () -> confirmTransactionServer(purchase), () -> {
                    String text_payment_fail_message = validationHandle.getString(R.string.text_payment_fail);
                    toastBottomHandelPurchase(text_payment_fail_message);
                    setPayProductErrorCallback(text_payment_fail_message);
                });
                // The error events are sent on every failed confirmation, including each failed
                // retry.
                for (String product : purchase.getProducts()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("af_content_id", product);
                    TrackingFactory.getInstance().trackingEvent("af_error_purchase", bundle);

                    JsonObject params = new JsonObject();
                    params.addProperty("af_content_id", product);
                    TrackingFactory.getInstance().trackingVLive("af_error_purchase", params);
                    trackingTikTokError(product);
                }
            }
        });
    }

    /**
     * Content and item ids come from the stored productId, while content_type uses the id from the
     * store details. "quantity" is always 1, while af_quantity carries the purchase quantity.
     */
    private void trackingPaySuccessAf(ProductInfo productInfo, Purchase purchase){
        Bundle bundle = new Bundle();
        bundle.putString("af_content_id", productId);
        bundle.putString("af_receipt_id", purchase.getOrderId());
        bundle.putString("af_order_id", purchase.getOrderId());
        bundle.putString("item_id", productId);
        bundle.putString("item_category", "android");
        bundle.putInt("quantity", 1);
        bundle.putString("af_quantity", String.valueOf(purchase.getQuantity()));
        double price = 0.0;
        ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails = productInfo.getProductDetails().getOneTimePurchaseOfferDetails();
        if (oneTimePurchaseOfferDetails != null){
            price = oneTimePurchaseOfferDetails.getPriceAmountMicros() / 1e6;
        }
        // Truncates to at most two decimals, so 1.999 becomes "1.99" and 12.0 becomes "12".
        DecimalFormat decimalFormat = new DecimalFormat("0.##");
        decimalFormat.setRoundingMode(RoundingMode.DOWN);
        bundle.putString("af_revenue", decimalFormat.format(price));
        bundle.putString("value", decimalFormat.format(price));
        bundle.putString("af_currency", productInfo.getProductDetails().getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
        bundle.putString("currency", productInfo.getProductDetails().getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
        TrackingFactory.getInstance().trackingEvent("af_purchase", bundle);
        TikTokAdapter.getInstance().trackingTTAFPurchase(productId, price);

        // Server name, character name, level and VIP level come from TrackingEventUserCase and are
        // sent with the server and character ids.
        AccountServerInfo info = TrackingEventUserCase.getInstance().getAccountServerInfo();
        JsonObject params = new JsonObject();
        // The revenue value is narrowed to float in the JSON event, while the bundle event carries
        // the formatted string.
        params.addProperty("revenue", (float)price);
        params.addProperty("currency", productInfo.getProductDetails().getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
        params.addProperty("quantity",  purchase.getQuantity());
        params.addProperty("content_id", productId);
        params.addProperty("content_type", productInfo.getProductDetails().getProductId());
        params.addProperty("server_id", serverId);
        params.addProperty("character_id", characterId);
        params.addProperty("server_name", info.getServerName());
        params.addProperty("character_name", info.getCharacterName());
        params.addProperty("character_level", info.getCharacterLevel());
        params.addProperty("vip_level", info.getVipLevel());
        TrackingFactory.getInstance().trackingVLive("af_purchase", params);
    }

    /**
     * If the client is missing or not ready, the query is skipped and the listener is never called.
     */
    public void queryProductDetailsAsync(ArrayList<QueryProductDetailsParams.Product> products, ProductDetailsResponseListener listener) {
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(products).build();
        if (billingClient != null && billingClient.isReady()){
            billingClient.queryProductDetailsAsync(params, listener);
        }
    }

    public void checkListProductFromServer() {
        // Clears the list before the async fetch, so until the callback runs the server list looks
        // empty to purchaseIsReady and checkListProductPromStore.
        listProductsServer.clear();
        HubRepository.getInstance().getListProducts(resource -> {
            if (resource.getStatus() == Status.SUCCESS) {
                // The store query starts only after the server list arrives. On error only a log
                // line is written and both lists stay as they were.
                listProductsServer = resource.getData();
                LogExt.logI(TAG, "List  product in server size: " + listProductsServer.size());
                checkListProductPromStore();
            }
            if (resource.getStatus() == Status.ERROR) {
                LogExt.logI(TAG, "List Hub Error: " + resource.getMessageError());
            }
        });
    }

    public void checkListProductPromStore() {
        // With no server products there is nothing to ask the store for, and listProductsStore
        // keeps its previous contents.
        if (this.listProductsServer.isEmpty()) {
            LogExt.logI(TAG, "Product in server is Empty");
            return;
        }
        ArrayList<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        for (ProductWrapper productWrapper : listProductsServer) {
            // Every server product is queried as a one-time product type.
            productList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(productWrapper.getProductId()).setProductType(BillingClient.ProductType.INAPP).build());
        }

        // If the billing client is not ready, this query is skipped and the listener never runs,
        // so the store cache is not rebuilt.
        InAppPurchaseAdapter.getInstance().queryProductDetailsAsync(productList, (billingResult, queryProductDetailsResult) -> {
            List<ProductDetails> productDetails = queryProductDetailsResult.getProductDetailsList();
            LogExt.logI(TAG, "Product in store size: " + productDetails.size());
            // An empty store answer returns before compareProductStoreInServer, so the earlier
            // store cache is kept instead of being cleared.
            if (productDetails.isEmpty()) {
                return;
            }
            compareProductStoreInServer(productDetails);

        });
    }

    private void compareProductStoreInServer(List<ProductDetails> productDetailsList) {
        // The cache is rebuilt from scratch and keeps only products on both lists. For example,
        // server [a, b] and store [b, c] give [b].
        listProductsStore.clear();
        for (ProductDetails productDetails : productDetailsList) {
            String productId = productDetails.getProductId();
            ProductWrapper productWrapper = findProductInServer(productId);
            if (productWrapper == null) {
                LogExt.logI(TAG, "Product not found in server: " + productId);
                continue;
            } else {
                ProductInfo productInfo = new ProductInfo();
                productInfo.setProductId(productDetails.getProductId());
                productInfo.setProductDetails(productDetails);
                productInfo.setProductName(productDetails.getName());
                listProductsStore.add(productInfo);
            }
        }
        LogExt.logI(TAG, "List  product Info size: " + listProductsStore.size());
    }

    /**
     * Linear search that returns the first entry with an equal id. An empty id, or no match, gives
     * null.
     */
    private ProductWrapper findProductInServer(String productId) {
        if (TextUtils.isEmpty(productId)) {
            return null;
        }
        for (ProductWrapper productWrapper : listProductsServer) {
            if (productWrapper != null && !TextUtils.isEmpty(productWrapper.getProductId()) && productWrapper.getProductId().equals(productId)) {
                return productWrapper;
            }
        }
        return null;
    }

    /**
     * Same search over the store cache. This is the lookup that purchases, prices and tracking
     * depend on.
     */
    private ProductInfo findProductInStore(String productId) {
        if (TextUtils.isEmpty(productId)) {
            return null;
        }
        for (ProductInfo productInfo : listProductsStore) {
            if (productInfo != null && !TextUtils.isEmpty(productInfo.getProductId()) && productInfo.getProductId().equals(productId)) {
                return productInfo;
            }
        }
        return null;
    }

    public List<ProductInfo> getListProduct() {
        // Returns a new list, so callers cannot change the cache. Entries that are null or have an
        // empty id are left out.
        ArrayList<ProductInfo> availableProducts = new ArrayList<>();
        for (ProductInfo productInfo : listProductsStore) {
            if (productInfo != null && !TextUtils.isEmpty(productInfo.getProductId())) {
                availableProducts.add(productInfo);
            }
        }
        return availableProducts;
    }

    public void createPurchase(String productId, String characterId, String serverId) {
        // Without an access token the request is dropped with no toast and no listener callback.
        if (TokenManager.getInstance().getAccessToken().isEmpty()){
            return;
        }
        if (isPurchasing){
            String message = validationHandle.getString(R.string.text_error_payment_is_purchaseing);
            ToastExt.showToastBottom(message);
            setPayProductErrorCallback(message);
            return;
        }
        // The flag is set before the checks, so each early return below must clear it again.
        isPurchasing = true;
        ProductInfo productInfo = findProductInStore(productId);
        // This branch and the not-ready branch show a toast but do not call the payment listener.
        if (productInfo == null){
            ToastExt.showToastBottom(validationHandle.getString(R.string.text_error_can_not_find_product));
            isPurchasing = false;
            clearInfoPurchase();
            return;
        }
        if (billingClient == null || !billingClient.isReady()){
            ToastExt.showToastBottom(validationHandle.getString(R.string.text_error_payment_not_ready));
            isPurchasing = false;
            clearInfoPurchase();
            // Restarts the connection, but this request is still abandoned and the caller must try
            // again.
            initBillingClient();
            return;
        }
        this.productId = productId;
        this.characterId = characterId;
        this.serverId = serverId;
        // The server order and the store flow start later, in createTransaction.
        AppNavigator.openPayment();
    }
    public synchronized void createTransaction(){
        // Uses the ids stored by createPurchase. The store flow starts only after the server
        // returns an order id.
        PaymentRepository.getInstance().createPayment(productId, characterId, serverId, resource -> {
            if (resource.getStatus() == Status.SUCCESS){
                // The order id must be stored before createTransactionStore, which sends it with
                // the store purchase.
                paymentOrderId = resource.getData().getOrderId();
                Bundle bundle = new Bundle();
                bundle.putString("af_content_id", productId);
                TrackingFactory.getInstance().trackingEvent("af_open_payment_screen", bundle);

                JsonObject params = new JsonObject();
                params.addProperty("af_content_id", productId);
                TrackingFactory.getInstance().trackingVLive("af_open_payment_screen", params);

                createTransactionStore();
            }
            if (resource.getStatus() == Status.ERROR){
                isPurchasing = false;
                clearInfoPurchase();
                DialogExt.getInstance().showDialogAction(validationHandle.getString(R.string.text_error_payment_create_oder), DialogType.NORMAL_ONE_ACTION_DIALOG, AppNavigator::finishNavigationActivity, null);
            }
        });
    }
    private void createTransactionStore(){
        ProductInfo productInfo = findProductInStore(productId);
        Activity activity = ActivityRetriever.getInstance().getNavigationActivity();
        // The store flow needs a live activity. If there is none, the flow is reset without a
        // message or listener callback.
        if (activity == null || activity.isFinishing()){
            isPurchasing = false;
            clearInfoPurchase();
            return;
        }
        if (productInfo == null){
            String message = validationHandle.getString(R.string.text_error_can_not_find_product_2);
            ToastExt.showToastBottom(message);
            setPayProductErrorCallback(message);
            isPurchasing = false;
            clearInfoPurchase();
            return;
        }
        if (billingClient == null || !billingClient.isReady()){
            isPurchasing = false;
            clearInfoPurchase();
            String message = validationHandle.getString(R.string.text_error_payment_not_ready);
            setPayProductErrorCallback(message);
            ToastExt.showToastBottom(message);
            initBillingClient();
            return;
        }
        BillingFlowParams.ProductDetailsParams productDetailsParams = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productInfo.getProductDetails()).build();
        // The user id is sent as the account id of the store purchase.
        Long userID = TokenManager.getInstance().getUserId();
        // The server order id travels with the store purchase as the obfuscated profile id
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(List.of(productDetailsParams))
                .setObfuscatedAccountId(String.valueOf(userID))
                .setObfuscatedProfileId(paymentOrderId)
                .build();
        // The outcome is delivered later to onPurchasesUpdated, since this adapter is the client's
        // purchase listener.
        billingClient.launchBillingFlow(activity, billingFlowParams);
    }
    public void endConnection() {
        // A client that is not ready is left in place, so a later initBillingClient reconnects it
        // instead of building a new one.
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
            // A closed client cannot connect again, so the next purchase builds a new one.
            billingClient = null;
        }
    }

    public boolean purchaseIsReady(){
        boolean check = false;
        if (billingClient != null && billingClient.isReady()){
            check = true;
        }
        // An empty list on either side starts a catalog reload. When both are empty, the reload is
        // requested twice.
        if (listProductsServer.isEmpty()){
            checkListProductFromServer();
        }
        if (listProductsStore.isEmpty()){
            checkListProductFromServer();
        }
        // Read before any reload finishes, so a reload started here only shows up in a later call.
        boolean hasProducts = !listProductsStore.isEmpty();
        if (!check){
            initBillingClient();
        }
        // True only when the client is ready and the store cache has products. If the client is
        // not ready, a reconnect is also started.
        return check && hasProducts;
    }
}
