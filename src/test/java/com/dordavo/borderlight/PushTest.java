/*
 * Drives the push-message service the way an incoming data message would, then reads the shadow
 * notification manager to see what was posted. Each test builds a message intent with message(),
 * starts the service through deliver(), which also runs queued work through Host.idle(), and
 * inspects results through notifications(). The first test serves real PNG bytes from a local HTTP
 * server so both images can load before it checks the posted views. The second test checks that a
 * message for an app that is installed and enabled, or a message with no app link, posts nothing,
 * and that reserved keys are kept out of the message data.
 */
package com.dordavo.borderlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.PushMessage;

/** A push data message promoting another app becomes a notification, unless it can't or needn't. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * The default image URLs point at port 1 on loopback; a test overrides them only when it needs
     * the images to load. A null appUrl leaves app_url out entirely, which the tests treat as a
     * message with no app to promote.
     */
    private static Intent message(String appUrl) {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("icon_url", "http://127.0.0.1:1/icon.png")
                .putExtra("app_title", "Other app")
                .putExtra("short_desc", "Try it")
                .putExtra("app_feature", "http://127.0.0.1:1/feature.png");
        // The package name becomes the store link's id parameter, so "com.example.other" gives
        // "...details?id=com.example.other"; the refused-message test installs a package under
        // exactly such a name.
        return appUrl == null ? intent : intent.putExtra("app_url", "https://play.google.com/store/apps/details?id=" + appUrl);
    }

    @Before
    public void startPicasso() {
        // Runs before each test so Picasso has a context when the service loads the notification's
        // images.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /** Starts the service with the message as the push host does, and runs what it posts. */
    private static void deliver(Intent message) {
        // Flags 0 and start id 1 match a first start; FirebaseMessagingService.onStartCommand
        // wraps the intent's extras in a PushMessage, calls onMessageReceived, then stops itself.
        Robolectric.buildService(FireMsgService.class, message).create().startCommand(0, 1);
        // Runs work the service queued, so the notification exists before the caller asserts on
        // it.
        Host.idle();
    }

    private static ShadowNotificationManager notifications() {
        // The shadow records every posted notification by id, which getNotification and size read
        // back.
        return shadowOf(Host.context().getSystemService(NotificationManager.class));
    }

    @Test
    public void promotionIsPostedWithItsImages() throws Exception {
        // The launcher icon is a valid PNG, so both image paths can answer with the same bytes.
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/mipmap/ic_launcher.png"));
        // The server handler runs on server threads while the test thread reads the list, hence a
        // thread-safe list.
        List<String> requests = new CopyOnWriteArrayList<>();
        // Port 0 lets the system pick a free port, which is read back when the URLs are built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(200, png.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png);
            }
        });
        server.start();
        try {
            String local = "http://127.0.0.1:" + server.getAddress().getPort();
            // Read before delivering: the service numbers notifications from this shared counter,
            // so with the counter at 4 the next notification gets id 5.
            int id = FireMsgService.notificationIdCounter.get() + 1;
            deliver(message("com.example.other").putExtra("icon_url", local + "/icon.png")
                    .putExtra("app_feature", local + "/feature.png"));
            Notification posted = notifications().getNotification(id);
            // contentView holds remote views; applying them inflates real views whose texts and
            // images can be read.
            View shown = posted.contentView.apply(Host.context(), null);
            assertEquals("Other app", ((TextView) shown.findViewById(R.id.notification_title)).getText().toString());
            assertEquals("Try it", ((TextView) shown.findViewById(R.id.notification_msg)).getText().toString());
            // Images arrive asynchronously and the notification is re-posted under the same id, so
            // each pass waits 50 ms, advances the main looper by 250 ms and re-inflates the latest
            // version. The loop ends once the background image is set, or after 100 passes.
            for (int i = 0; i < 100 && ((ImageView) shown.findViewById(R.id.notification_bg)).getDrawable() == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
                shown = notifications().getNotification(id).contentView.apply(Host.context(), null);
            }
            assertNotNull(((ImageView) shown.findViewById(R.id.notification_logo)).getDrawable());
            assertNotNull(((ImageView) shown.findViewById(R.id.notification_bg)).getDrawable());
            assertTrue(requests.containsAll(List.of("/icon.png", "/feature.png")));

            // This message keeps the port-1 image URLs, so its images don't load, yet a
            // notification is still expected under the next id.
            deliver(message("com.example.second"));
            assertNotNull(notifications().getNotification(id + 1));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void refusedMessagesPostNothing() {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.installed";
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = installed.packageName;
        // The package record is enabled by default, so the promoted app counts as installed.
        shadowOf(Host.context().getPackageManager()).installPackage(installed);
        // A message for an installed, enabled app and a message with no app link must both post
        // nothing.
        deliver(message("com.example.installed"));
        deliver(message(null));
        assertEquals(0, notifications().size());

        // Re-installing the record with enabled false replaces it; a disabled app is promoted
        // again, giving exactly one notification.
        installed.applicationInfo.enabled = false;
        shadowOf(Host.context().getPackageManager()).installPackage(installed);
        deliver(message("com.example.installed"));
        assertEquals(1, notifications().size());

        // Starts from a message without app_url, which has four extras, and adds five reserved
        // keys, for nine in all.
        Bundle extras = message(null).getExtras();
        for (String reserved : new String[]{"google.sent_time", "gcm.n.title", "from", "message_type", "collapse_key"}) {
            extras.putString(reserved, "x");
        }
        PushMessage push = new PushMessage(extras);
        // Calling onMessageReceived directly skips the start-command path and keeps a handle on
        // the PushMessage.
        Robolectric.buildService(FireMsgService.class).create().get().onMessageReceived(push);
        // Only the five reserved keys may be dropped from data, so nine extras must leave four
        // entries.
        assertEquals(extras.size() - 5, push.data.size());
        assertFalse(push.data.containsKey("from") || push.data.containsKey("gcm.n.title") || push.data.containsKey("google.sent_time"));
        assertNull(push.data.get("app_url"));
        // With gcm.n.title among the extras, the message is expected to carry a notification part.
        assertNotNull(push.notification);
    }
}
