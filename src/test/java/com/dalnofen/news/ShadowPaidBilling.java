package com.dalnofen.news;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import playbilling.PlayBilling;
import playbilling.PlayBilling.Purchase;

/**
 * Makes the billing stand-in paid, for tests only: every purchase succeeds now, and it owns what
 * it sold until consumed. Use with instrumentedPackages = "playbilling".
 */
@Implements(PlayBilling.class)
public class ShadowPaidBilling {

    static final List<Purchase> owned = new ArrayList<>();

    @Implementation
    protected void subscribe(String productId, PlayBilling.OnPurchaseListener listener) {
        Purchase purchase = new Purchase(productId, System.currentTimeMillis());
        owned.add(purchase);
        listener.onPurchased(purchase);
    }

    @Implementation
    protected List<Purchase> getOwnedSubscriptions() {
        return new ArrayList<>(owned);
    }

    @Implementation
    protected boolean consume(String productId) {
        return owned.removeIf(purchase -> purchase.productId.equals(productId));
    }
}
