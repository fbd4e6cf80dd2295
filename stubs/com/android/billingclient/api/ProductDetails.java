// Stand-in for Play Billing's ProductDetails: the product id and type it was asked for.
package com.android.billingclient.api;

public final class ProductDetails {

    private final String productId;
    private final String productType;

    ProductDetails(String productId, String productType) {
        this.productId = productId;
        this.productType = productType;
    }

    public String getProductId() {
        return productId;
    }

    @Override
    public String toString() {
        return "ProductDetails{productId='" + productId + "', productType='" + productType + "'}";
    }
}
