/*
 * Wraps one PurchaseData reference, set once in the constructor and returned as the same object,
 * with no copying or null check.
 */
package com.dalnofen.news.app.busevents.events;

import com.dalnofen.news.model.PurchaseData;

public class EventPurchasedSuccessful {

    private final PurchaseData purchaseData;

    public PurchaseData getPurchaseData() {
        return purchaseData;
    }

    public EventPurchasedSuccessful(PurchaseData purchaseData) {
        this.purchaseData = purchaseData;
    }
}
