package unnamed;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the ad SDK's banner view (not served). No ad server exists here, so the banner
 * keeps the request it was given and stays blank.
 */
public class sh extends View {
    public qh request;

    public sh(Context context) {
        super(context);
    }

    public void setAdSize(rh adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void a(qh request) {
        this.request = request;
    }
}
