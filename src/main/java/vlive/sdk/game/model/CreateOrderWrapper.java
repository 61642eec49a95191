/*
 * Holds the order id the payment service created for a purchase.
 */
package vlive.sdk.game.model;

/**
 * data of payment-service/gate/api/iap/initorder_oidc.
 */
public class CreateOrderWrapper {
    private String orderId;

    public String getOrderId() {
        return orderId;
    }
}
