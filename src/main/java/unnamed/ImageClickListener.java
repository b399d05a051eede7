/*
 * Closes the settings screen from its back arrow by sending the click through the activity's own
 * onBackPressed, so any override there runs as for a hardware back press.
 */
package unnamed;

import android.view.View;

import com.dordavo.borderlight.SettingActivity;

/**
 * The settings screen's back arrow: closes the screen.
 */
public class ImageClickListener implements View.OnClickListener {
    public final SettingActivity activity;

    public ImageClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
