/*
 * Mutable holder joining a server product id and name with the Play Billing ProductDetails for the
 * same product. All three fields start null and are set one at a time.
 */
package vlive.sdk.game.model;

import com.android.billingclient.api.ProductDetails;

/**
 * A product that is both on the server list and in Google Play.
 */
public class ProductInfo {
    private String productId;
    private String productName;
    /**
     * Null until setProductDetails is called, so readers must handle a product that has no store
     * details yet.
     */
    private ProductDetails productDetails;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public ProductDetails getProductDetails() {
        return productDetails;
    }

    public void setProductDetails(ProductDetails productDetails) {
        this.productDetails = productDetails;
    }
}
