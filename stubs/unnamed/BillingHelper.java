package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the app store's billing service, which is not rebuilt here. No store answers, so a
 * purchase never completes and the app stays unpaid; only a test's own call to reportPurchase
 * tells the listener of a purchase.
 */
public class BillingHelper {
    private PurchaseListener listener;

    public BillingHelper(Context context, String licenseKey) {
    }

    public void a(PurchaseListener listener) {
        this.listener = listener;
    }

    /**
     * Starts buying productId: there is no store to do it, so nothing is bought.
     */
    public void a(Activity activity, String productId) {
    }

    /**
     * Whether the activity result belonged to a purchase; no purchase screen is ever started.
     */
    public boolean a(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void reportPurchase(String productId) {
        listener.onPurchased(productId);
    }

    public interface PurchaseListener {
        void onPurchased(String productId);
    }
}
