package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the ad SDK's interstitial ad (not served). No ad server exists here: a load
 * reports "no fill" to the listener later, on the main looper, unless a test has called
 * fillForTests(true); then it reports a loaded ad, which closes as soon as it is shown.
 */
public class vh {
    private static boolean fill;
    public final Shower a = new Shower();
    private oh listener;
    private boolean loaded;

    public vh(Context context) {
    }

    public static void fillForTests(boolean fill) {
        vh.fill = fill;
    }

    public void a(String adUnitId) {
    }

    public void a(qh request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (fill) {
                    loaded = true;
                    listener.d();
                } else {
                    listener.a(3);
                }
            }
        });
    }

    public void a(oh listener) {
        this.listener = listener;
    }

    public boolean a() {
        return loaded;
    }

    /**
     * Shows the loaded ad.
     */
    public class Shower {
        public void c() {
            if (loaded) {
                loaded = false;
                listener.c();
                listener.a();
            }
        }
    }
}
