package unnamed;

import android.os.Bundle;

import java.util.Map;

/**
 * A push message as the push host hands it over: its extras, and the data and notification
 * parts that the service fills in from them.
 */
public class PushMessage {
    public final Bundle bundle;
    public Map<String, String> data;
    public NotificationInfo notification;

    public PushMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    /**
     * The notification part: its title, or defaultTitle where it has none, and its body.
     */
    public static class NotificationInfo {
        public final String title;
        public final String body;

        public NotificationInfo(MessageParams params, String defaultTitle) {
            String title = params.getString("title");
            this.title = title != null ? title : defaultTitle;
            this.body = params.getString("body");
        }
    }
}
