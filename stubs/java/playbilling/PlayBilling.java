/*
 * Stand-in for Google Play's in-app billing, a store that can't be had here. It describes the two
 * plans of its small catalogue, but never takes payment: every purchase ends unpaid, nothing is
 * owned and there is nothing to restore or consume.
 */
package playbilling;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PlayBilling {

    private static final List<Product> CATALOGUE = Arrays.asList(
            new Product("wpr_subscription_quarterly", "Quarterly", "3 months of reading", "$9.99"),
            new Product("wpr_subscription_yearly", "Yearly", "A year of reading", "$34.99"));

    /** A subscription plan as the store describes it. */
    public static class Product {
        public final String productId;
        public final String title;
        public final String description;
        public final String price;

        public Product(String productId, String title, String description, String price) {
            this.productId = productId;
            this.title = title;
            this.description = description;
            this.price = price;
        }
    }

    /** A subscription the user owns: its product and when it was bought, in ms. */
    public static class Purchase {
        public final String productId;
        public final long purchaseTime;

        public Purchase(String productId, long purchaseTime) {
            this.productId = productId;
            this.purchaseTime = purchaseTime;
        }
    }

    public interface OnPurchaseListener {
        void onPurchased(Purchase purchase);

        void onPurchaseFailed(String productId);
    }

    public PlayBilling(Context context) {
    }

    public List<Product> getSubscriptionDetails(List<String> productIds) {
        List<Product> details = new ArrayList<>();
        for (Product product : CATALOGUE) {
            if (productIds.contains(product.productId)) {
                details.add(product);
            }
        }
        return details;
    }

    public void subscribe(String productId, OnPurchaseListener listener) {
        listener.onPurchaseFailed(productId);
    }

    public List<Purchase> getOwnedSubscriptions() {
        return new ArrayList<>();
    }

    public boolean consume(String productId) {
        return false;
    }
}
