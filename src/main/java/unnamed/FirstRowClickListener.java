package unnamed;

import android.view.View;

import com.dordavo.borderlight.SettingActivity;

/**
 * The settings screen's first row: opens the privacy policy.
 */
public class FirstRowClickListener implements View.OnClickListener {
    public final SettingActivity activity;

    public FirstRowClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        SettingActivity.launchPrivacyPolicy(activity);
    }
}
