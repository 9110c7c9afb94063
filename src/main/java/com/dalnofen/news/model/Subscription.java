/*
 * Holds one plan's product id, title, description and price as the store returned them.
 * loadSubscriptions builds it. The fields are set only in the constructor.
 */
package com.dalnofen.news.model;

/**
 * A subscription plan as the billing service describes it.
 */
public class Subscription {

    private String productId;
    private String title;
    private String description;
    /**
     * Kept as text, as it is received, not as a number.
     */
    private String price;

    public Subscription(String productId, String title, String description, String price) {
        this.productId = productId;
        this.title = title;
        this.description = description;
        this.price = price;
    }

    public String getProductId() {
        return productId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        return price;
    }
}
