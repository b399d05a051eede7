package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's ad and purchase flags (REMOVE_ADS, EEA_USER, ADS_CONSENT_SET,
 * SHOW_NON_PERSONALIZE_ADS), kept in their own preferences file so that they survive a restart.
 * MyApps opens it when the app starts.
 */
public class FlagStore {
    private static final FlagStore INSTANCE = new FlagStore();
    private SharedPreferences prefs;

    public static void init(Context context) {
        INSTANCE.prefs = context.getSharedPreferences("com.dordavo.borderlight.flags", Context.MODE_PRIVATE);
    }

    public static FlagStore getInstance() {
        return INSTANCE;
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public void setBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
