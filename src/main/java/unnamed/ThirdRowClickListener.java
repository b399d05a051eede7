package unnamed;

import android.view.View;

import com.dordavo.borderlight.SettingActivity;

/**
 * The settings screen's third row: starts the remove-ads purchase.
 */
public class ThirdRowClickListener implements View.OnClickListener {
    public final SettingActivity activity;

    public ThirdRowClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.consentForm.a(activity, "remove_ads");
    }
}
