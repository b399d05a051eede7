/*
 * Reads notification values from a message's extras, where each name may sit under the short
 * prefix gcm.n. or the long prefix gcm.notification.; getString tries the short one first.
 */
package unnamed;

import android.os.Bundle;

/**
 * The notification values of a message's extras, kept under "gcm.n." or "gcm.notification.".
 */
public class MessageParams {
    public final Bundle bundle;

    public MessageParams(Bundle bundle) {
        this.bundle = bundle;
    }

    public String getString(String name) {
        String value = bundle.getString("gcm.n." + name);
        return value != null ? value : bundle.getString("gcm.notification." + name);
    }

    /**
     * True as soon as any key carries either prefix; an empty bundle gives false.
     */
    public static boolean hasNotification(Bundle bundle) {
        for (String key : bundle.keySet()) {
            if (key.startsWith("gcm.n.") || key.startsWith("gcm.notification.")) {
                return true;
            }
        }
        return false;
    }
}
