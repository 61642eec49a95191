package vlive.sdk.game.callback;

public interface PaymentListener {
    void onPayProductSuccess(String orderId, String productId);

    void onPayProductError(String message);
}
