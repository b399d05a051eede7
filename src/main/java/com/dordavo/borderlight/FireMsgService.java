/*
 * Handles incoming push messages. If a message has no data map, one is built from its raw bundle,
 * keeping only String values and leaving out reserved keys. When the map holds icon_url,
 * app_title, short_desc, app_feature and app_url, the package id is cut from app_url. Unless that
 * package is installed and enabled, a NotificationTask with a fresh id is posted to the main
 * thread. showNotification posts a custom-layout notification that opens a URL, then lets Picasso
 * repost it under the same id as its images load.
 */
package com.dordavo.borderlight;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.squareup.picasso.Picasso;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import unnamed.KeyValueMap;
import unnamed.MessageParams;
import unnamed.NotificationTask;
import unnamed.PushMessage;

public class FireMsgService extends FirebaseMessagingService
{
    /**
     * Static, so every instance in the process shares it. incrementAndGet makes the first id 1 and
     * keeps ids distinct across threads.
     */
    public static final AtomicInteger notificationIdCounter = new AtomicInteger();

    public final int nextNotificationId()
    {
        return notificationIdCounter.incrementAndGet();
    }

    @Override
    public void onMessageReceived(PushMessage remoteMessage)
    {
        Log.d("Msg", "Message received [" + remoteMessage + "]");
        // The map is built only when none is set, so it holds just the sender's string payload.
        if (remoteMessage.data == null)
        {
            // Build the data map from the bundle, leaving out reserved keys
            Bundle data = remoteMessage.bundle;
            KeyValueMap<String, String> arrayMap = new KeyValueMap<>();
            for (String key : data.keySet())
            {
                Object value = data.get(key);
                if (value instanceof String)
                {
                    String str = (String) value;
                    if (!(key.startsWith("google.") || key.startsWith("gcm.") || key.equals("from") || key.equals("message_type") || key.equals("collapse_key")))
                    {
                        arrayMap.put(key, str);
                    }
                }
            }
            remoteMessage.data = arrayMap;
        }
        Map<String, String> data2 = remoteMessage.data;
        if (data2 != null && !data2.isEmpty())
        {
            String icon_url = data2.get("icon_url");
            String app_title = data2.get("app_title");
            String short_desc = data2.get("short_desc");
            String long_desc = data2.get("long_desc");
            String app_feature = data2.get("app_feature");
            String app_url = data2.get("app_url");
            // An id is taken for every non-empty map, even when a required field is missing and
            // nothing is posted, so ids can skip numbers.
            int nextNotificationId = nextNotificationId();
            // long_desc is not required and may be null when it is passed on.
            if (!(icon_url == null || app_title == null || short_desc == null || app_feature == null || app_url == null))
            {
                try
                {
                    // Package id follows the store link prefix
                    String appPackage = app_url.substring("https://play.google.com/store/apps/details?id=".length());
                    boolean installed = false;
                    try
                    {
                        // An app counts as installed only if it is found and enabled.
                        // NameNotFoundException leaves installed false, so the promotion goes
                        // ahead.
                        installed = getPackageManager().getApplicationInfo(appPackage, 0).enabled;
                    }
                    catch (PackageManager.NameNotFoundException notFound)
                    {
                    }
                    if (!installed)
                    {
                        // The Handler on the main looper runs the task on the main thread, not on
                        // the thread that delivered the message.
                        new Handler(getMainLooper()).post(new NotificationTask(this, icon_url, app_title, short_desc, long_desc, app_feature, app_url, nextNotificationId));
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        // When no notification info is set but MessageParams.hasNotification finds notification
        // fields in the bundle, the info is built from the bundle.
        if (remoteMessage.notification == null)
        {
            if (MessageParams.hasNotification(remoteMessage.bundle))
            {
                remoteMessage.notification = new PushMessage.NotificationInfo(new MessageParams(remoteMessage.bundle), null);
            }
        }
        PushMessage.NotificationInfo notification = remoteMessage.notification;
    }

    /**
     * The same custom layout serves as both the collapsed and the expanded view. The title is used
     * as the channel id, so each distinct title gets its own channel.
     */
    @SuppressLint("WrongConstant")
    public final void showNotification(String iconUrl, String title, String shortDesc, String longDesc, String featureUrl, String uri, int id)
    {
        Notification.Builder notification;
        // Tapping the notification opens the promoted app's URL. From API 31 on, a pending intent
        // must say whether it is mutable.
        PendingIntent pending = PendingIntent.getActivity(this, 0, new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.notification_layout);
        remoteViews.setTextViewText(R.id.notification_title, title);
        remoteViews.setTextViewText(R.id.notification_msg, shortDesc);
        remoteViews.setTextViewText(R.id.notification_desc, longDesc);
        // The long description never shows. The same view is used for both the
        // collapsed and expanded layouts.
        remoteViews.setViewVisibility(R.id.notification_desc, View.GONE);
        // Notification.Builder(Context, String) takes the channel id, here the title. That channel
        // is created below, before notify.
        notification = new Notification.Builder(this, title).setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)).setSmallIcon(R.drawable.notification_icon).setContentIntent(pending);
        // Keeps the reposts made after each image loads from sounding again.
        notification.setOnlyAlertOnce(true);
        notification.setCustomContentView(remoteViews);
        notification.setCustomBigContentView(remoteViews);
        Object systemService = getSystemService(Context.NOTIFICATION_SERVICE);
        if (systemService != null) {
            NotificationManager notificationManager = (NotificationManager) systemService;
            if (Build.VERSION.SDK_INT >= 26) {
                // Creating a channel whose id already exists does not add a second one.
                notificationManager.createNotificationChannel(new NotificationChannel(title, "tik kik", NotificationManager.IMPORTANCE_DEFAULT));
            }
            // Posted first with text only. Picasso then reposts under the same id with a fresh
            // build once each image is set into the layout.
            notificationManager.notify(id, notification.build());
            Picasso.get().load(iconUrl).into(remoteViews, R.id.notification_logo, id, notification.build());
            Picasso.get().load(featureUrl).into(remoteViews, R.id.notification_bg, id, notification.build());
        }
    }
}
