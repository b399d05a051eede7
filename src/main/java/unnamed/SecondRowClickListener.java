package unnamed;

import android.view.View;

import com.dordavo.borderlight.SettingActivity;

/**
 * The settings screen's second row: asks for the ad consent again.
 */
public class SecondRowClickListener implements View.OnClickListener {
    public final SettingActivity activity;

    public SecondRowClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ConsentHelper.requestConsent(activity, activity);
    }
}
