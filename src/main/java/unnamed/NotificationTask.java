/*
 * Holds the values of one promotion notification so that they can be posted as a Runnable; run
 * passes them, in the same order, to the service's showNotification, with id last.
 */
package unnamed;

import com.dordavo.borderlight.FireMsgService;

/**
 * Shows one promotion notification on the main thread with the values of its message.
 */
public class NotificationTask implements Runnable {
    public final FireMsgService service;
    public final String iconUrl;
    public final String title;
    public final String shortDesc;
    public final String longDesc;
    public final String featureUrl;
    public final String uri;
    /**
     * Every field is final, so run shows the values captured at construction, however long after
     * construction it is run.
     */
    public final int id;

    public NotificationTask(FireMsgService service, String iconUrl, String title, String shortDesc,
                            String longDesc, String featureUrl, String uri, int id) {
        this.service = service;
        this.iconUrl = iconUrl;
        this.title = title;
        this.shortDesc = shortDesc;
        this.longDesc = longDesc;
        this.featureUrl = featureUrl;
        this.uri = uri;
        this.id = id;
    }

    @Override
    public void run() {
        // No check here: null strings are passed on to showNotification as they are.
        service.showNotification(iconUrl, title, shortDesc, longDesc, featureUrl, uri, id);
    }
}
