// Stand-in for the Google Play Billing client (not served by the registry): no store here, so
// nothing is ever owned and no purchase flow can run; it always answers unpaid.
package billing;

import android.app.Activity;

public final class BillingClient {

    /**
     * Whether the product is among the owned purchases. With no store none is owned.
     */
    public boolean isPurchased(String productId) {
        return false;
    }

    /**
     * Starts the purchase flow for the product. With no store it cannot start: false.
     */
    public boolean launchPurchaseFlow(Activity activity, String productId) {
        return false;
    }
}
