package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * Asks for the ad consent of users in the European Economic Area and answers whether ads may be
 * shown.
 */
public class ConsentHelper {

    /**
     * Asks whether ads may be personalised. Either answer records that consent is set, and the
     * second one asks for non-personalised ads.
     */
    public static void requestConsent(Context context, Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("Ad consent")
                .setMessage("May we show you ads based on your interests? You can change this later in the settings.")
                .setCancelable(false)
                .setPositiveButton("Personalised ads", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        recordConsent(false);
                    }
                })
                .setNegativeButton("Non-personalised ads", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        recordConsent(true);
                    }
                })
                .show();
    }

    private static void recordConsent(boolean nonPersonalized) {
        FlagStore.getInstance().setBoolean("SHOW_NON_PERSONALIZE_ADS", nonPersonalized);
        FlagStore.getInstance().setBoolean("ADS_CONSENT_SET", true);
    }

    /**
     * Ads may be shown outside the EEA, and inside it once consent has been recorded.
     */
    public static boolean canShowAds(Context context) {
        FlagStore flags = FlagStore.getInstance();
        return !flags.getBoolean("EEA_USER") || flags.getBoolean("ADS_CONSENT_SET");
    }
}
