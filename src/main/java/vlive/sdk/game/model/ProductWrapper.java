/*
 * Holds one product id from the server's IAP product list, read-only.
 */
package vlive.sdk.game.model;

/**
 * One item of payment/GetIapProduct; productId is a Google Play product id.
 */
public class ProductWrapper {
    private String productId;

    public String getProductId() {
        return productId;
    }
}
