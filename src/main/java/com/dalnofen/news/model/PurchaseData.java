package com.dalnofen.news.model;

/**
 * A purchase reported by the billing service: the product and when it was bought, in ms.
 */
public class PurchaseData {

    private final String productId;
    private final long purchaseTime;

    public PurchaseData(String productId, long purchaseTime) {
        this.productId = productId;
        this.purchaseTime = purchaseTime;
    }

    public String getProductId() {
        return productId;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }
}
