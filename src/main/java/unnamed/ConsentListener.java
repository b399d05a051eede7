/*
 * Records the remove-ads purchase that the settings screen's billing reports: onPurchased stores
 * REMOVE_ADS as true in the flag store, whatever product id arrives, and then shows a long toast
 * on that screen.
 */
package unnamed;

import android.widget.Toast;

import com.dordavo.borderlight.SettingActivity;

/**
 * Hears the settings screen's billing: the remove-ads purchase sets REMOVE_ADS.
 */
public class ConsentListener implements BillingHelper.PurchaseListener {
    public final SettingActivity activity;

    public ConsentListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPurchased(String productId) {
        FlagStore.getInstance().setBoolean("REMOVE_ADS", true);
        Toast.makeText(activity, "Ads removed", Toast.LENGTH_LONG).show();
    }
}
