/*
 * Receives Firebase Cloud Messaging pushes and turns those that pass a few checks into system
 * notifications that open SplashScreen with the message's link. onMessageReceived saves the raw
 * payload in shared preferences. It then requires a "link" key, the "notification" preference and,
 * on newer Android, the notification permission before calling showNotification. showNotification
 * reads title, body, link, id and display flags from the payload, picks a channel, and builds the
 * tap intent. When an "image" URL is present, it has Glide load the image and posts a big-picture
 * notification from the Glide callbacks; otherwise it posts a plain notification at once. Failures
 * along each path fall back to a plain notification with the launcher icon, and a
 * "notificationShown" analytics event is logged afterwards.
 */
package com.ixnonor.crafts;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ixnonor.crafts.activity.SplashScreen;

import academy.learn.piano.R;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Written in onResourceReady with the bitmap Glide delivered and read right after. As an
     * instance field it persists between messages handled by the same service instance.
     */
    Bitmap iconBitmap = null;

    /**
     * Does all payload parsing and posting for one message. Most steps sit in their own try/catch
     * so that one bad field leaves its default ("" or 0) and does not stop the rest. Only failures
     * at the two early returns abandon the message, and those returns also skip the analytics
     * event at the end.
     */
    private void showNotification(final RemoteMessage remoteMessage) {
        String messageTitle = "";
        String messageBody = "";
        Boolean show_message_title = false;
        final Map<String, String> data;
        String prim_channel = "";
        data = remoteMessage.getData();

        try {
            // Logs the whole data map, which is useful when checking which keys a given push
            // carried.
            Log.e("datanotify", data + " ");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // With a notification payload, the title comes from it and the body is forced to "".
            // Otherwise title and body come from the data keys. A missing key makes get return
            // null, so toString throws, the exception is caught, and the value stays "".
            if (remoteMessage.getNotification() != null) {
                messageTitle = remoteMessage.getNotification().getTitle();
                messageBody = "";
            } else {
                try {
                    messageTitle = data.get("title").toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    messageBody = data.get("body").toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        try {
            // The link is URL-decoded before use, so an encoded value such as "x%2Farticle"
            // becomes "x/article". The decoded link both picks the channel below and is handed to
            // SplashScreen. If the key is absent, prim_channel stays "".
            prim_channel = data.get("link").toString();
            prim_channel = URLDecoder.decode(prim_channel);
        } catch (Exception e) {
            e.printStackTrace();
        }
        int notifyId = 0;
        try {
            // A non-numeric "id" throws NumberFormatException, which is caught and leaves notifyId
            // at 0 so the generated id is used instead.
            if (data.containsKey("id")) {
                notifyId = Integer.parseInt(data.get("id").toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Any id of zero or less, including a payload id of "-3", is replaced by the time-based
        // id. Reusing an id replaces the notification already shown under it.
        if (notifyId <= 0) {

            try {
                notifyId = this.generateNotificationId();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        try {
            // Only the exact string "1" turns the title on. Any other value, or a missing key,
            // leaves it false.
            if (data.get("displaytitle") != null)
                show_message_title = data.get("displaytitle").toString().equals("1");
        } catch (Exception e) {
            e.printStackTrace();
        }

        String channelId;
        // Links containing "article" go to the "BeautyTips" channel and all others to "Others";
        // these ids are passed to every builder below.
        try {
            if (prim_channel.contains("article"))
                channelId = "BeautyTips";
            else
                channelId = "Others";
        } catch (Exception e) {
            channelId = "Others";
            e.printStackTrace();
        }

        Uri notificationSound;
        final RemoteViews notificationLayout;
        final RemoteViews[] notificationLayoutSmall;
        final String title = messageTitle;
        final String body = messageBody;
        // builder and notificationLayoutSmall are one-element arrays so the anonymous Glide target
        // can replace their contents. A captured local must be effectively final, but an array
        // slot can still be reassigned.
        final NotificationCompat.Builder[] builder = new NotificationCompat.Builder[1];
        PendingIntent pi;
        final String finalChannelId = channelId;
        final int finalNotifyId = notifyId;
        try {
            // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a service
            // context rather than from an activity. CLEAR_TOP brings an existing SplashScreen back
            // instead of stacking another one.
            final Intent target_activity = new Intent(this, SplashScreen.class);
            target_activity.putExtra("link", prim_channel);
            target_activity.putExtra("notifyID", notifyId);
            target_activity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // The request code is the low 28 bits of the current milliseconds, so PendingIntents
            // created at different moments usually differ, and FLAG_UPDATE_CURRENT does not
            // overwrite the link extra of an earlier notification. The value wraps about every 3.1
            // days (268,435,455 ms). FLAG_IMMUTABLE satisfies the mutability flag that recent
            // Android versions require.
            pi = PendingIntent.getActivity(this, (int) (System.currentTimeMillis() & 0xfffffff),
                    target_activity,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            notificationLayout = new RemoteViews(getPackageName(),
                    R.layout.notification_large);
            // The title appears in the large layout's message view only when displaytitle was "1".
            if (show_message_title) {
                notificationLayout.setTextViewText(R.id.notification_message, title);
                notificationLayout.setViewVisibility(R.id.notification_message, View.VISIBLE);
            }
            notificationLayoutSmall = new RemoteViews[1];
            // The small layout always gets the title; the body text is set only when it is
            // non-empty.
            notificationLayoutSmall[0] = new RemoteViews(getPackageName(), R.layout.notification_small_new);


            notificationLayoutSmall[0].setTextViewText(R.id.content_title, title);
            if (!body.equals("")) {
                notificationLayoutSmall[0].setTextViewText(R.id.content_text, body);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If the intent or either layout cannot be built, the message is dropped without a
            // notification.
            return;
        }
        String imagePath;

        try {
            // With no "image" key, a plain notification with the launcher bitmap as large icon is
            // posted immediately under notifyId.
            if (data.get("image") == null) {
                Log.d("datanotify", "5");
                Bitmap myBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher1);

                builder[0] = new NotificationCompat.Builder(this, finalChannelId)
                        .setSmallIcon(R.drawable.notifications_icon)
                        .setContentTitle(title).setContentText(body)
                        .setLargeIcon(myBitmap)
                        .setAutoCancel(true)
                        .setSound(notificationSound)
                        .setContentIntent(pi);
                NotificationManager notificationManager1 = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                Notification notification1 = builder[0].build();
                notificationManager1.notify(notifyId, notification1);
            } else {
                imagePath = data.get("image").toString();
                // Drop any query string from the image URL
                if (imagePath.contains("?")) {
                    // Keeps only the part before the first "?": "img/a.jpg?w=200" becomes
                    // "img/a.jpg". A value that starts with "?" leaves an empty first part, so
                    // imagePath becomes "" and the plain branch below is taken.
                    String[] fileParts = imagePath.split("\\?");
                    if (fileParts.length > 0) {
                        String imgload = fileParts[0];
                        if (imgload != null) {
                            imagePath = imgload;
                        }
                    }
                }
                Log.e("datanotify", imagePath + " ");
                if (imagePath != null && !imagePath.equals("")) {
                    final String finalPiclink = imagePath;
                    // Glide loads the URL as a bitmap through the application context and reports
                    // the result to the CustomTarget callbacks. Those callbacks use only the final
                    // copies made above: title, body, finalChannelId, finalNotifyId, pi and
                    // notificationSound.
                    Glide.with(getApplicationContext()).asBitmap()
                            .load(finalPiclink).into(new CustomTarget<Bitmap>() {
                                @Override
                                public void onLoadCleared(Drawable placeholder) {

                                }

                                @Override
                                public void onResourceReady(
                                        final Bitmap resource,
                                        Transition<? super Bitmap> transition) {
                                    try {
                                        Log.e("datanotify", "onResourceReady ");
                                        MyFirebaseMessagingService.this.iconBitmap = resource;
                                        try {
                                            Log.e("datanotify", "after loading ");
                                            if (MyFirebaseMessagingService.this.iconBitmap != null) {
                                                // With a bitmap, the image goes into the large
                                                // layout; with none, the image view is hidden.
                                                notificationLayout.setImageViewBitmap(R.id.notification_img, MyFirebaseMessagingService.this.iconBitmap);
                                            } else {
                                                notificationLayout.setViewVisibility(R.id.notification_img, View.GONE);
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        try {
                                            Bitmap mutableBitmap = MyFirebaseMessagingService.this.iconBitmap.copy(MyFirebaseMessagingService.this.iconBitmap.getConfig(), true);

                                            // Rebuilds the small layout from scratch with the
                                            // title, and shows content_text only when the body is
                                            // non-empty.
                                            if (MyFirebaseMessagingService.this.iconBitmap != null) {
                                                notificationLayoutSmall[0] = new RemoteViews(getPackageName(), R.layout.notification_small_new);


                                                notificationLayoutSmall[0].setTextViewText(R.id.content_title, title);
                                                if (!body.equals("")) {
                                                    notificationLayoutSmall[0].setTextViewText(R.id.content_text, body);
                                                    notificationLayoutSmall[0].setViewVisibility(R.id.content_text, View.VISIBLE);
                                                }
                                            } else {
                                                Log.d("datanotify", "getCircleBitmap is null");


                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // A null resource falls back to the plain notification,
                                        // posted under finalNotifyId so it uses the same id as the
                                        // other branches.
                                        if (MyFirebaseMessagingService.this.iconBitmap == null) {
                                            Log.d("datanotify", "3");
                                            Bitmap myBitmap = BitmapFactory.decodeResource(MyFirebaseMessagingService.this.getResources(), R.drawable.ic_launcher1);

                                            builder[0] = new NotificationCompat.Builder(MyFirebaseMessagingService.this, finalChannelId)
                                                    .setSmallIcon(R.drawable.notifications_icon)
                                                    .setContentTitle(title).setContentText(body)
                                                    .setLargeIcon(myBitmap)
                                                    .setAutoCancel(true)
                                                    .setSound(notificationSound)
                                                    .setContentIntent(pi);
                                            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                            Notification notification = builder[0].build();
                                            notificationManager.notify(finalNotifyId, notification);
                                        } else {
                                            try {
                                                Bitmap myBitmap = BitmapFactory.decodeResource(MyFirebaseMessagingService.this.getResources(), R.drawable.ic_launcher1);
                                                // Normal image path: the launcher icon as large icon
                                                // plus a BigPictureStyle that expands to the
                                                // downloaded image. If building or posting throws,
                                                // the catch below tries once more with the same
                                                // style and no large icon.
                                                builder[0] = new NotificationCompat.Builder(MyFirebaseMessagingService.this, finalChannelId)
                                                        .setSmallIcon(R.drawable.notifications_icon)
                                                        .setContentTitle(title).setContentText(body)
                                                        .setLargeIcon(myBitmap)
                                                        .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(resource))
                                                        .setAutoCancel(true)
                                                        .setSound(notificationSound)
                                                        .setContentIntent(pi);

                                                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                                                Notification notification = builder[0].build();
                                                notificationManager.notify(finalNotifyId, notification);
                                            } catch (Exception ex) {
                                                // Retry without the large icon
                                                try {
                                                    Log.d("datanotify", "2: " + ex.getMessage());

                                                    builder[0] = new NotificationCompat.Builder(MyFirebaseMessagingService.this, finalChannelId)
                                                            .setSmallIcon(R.drawable.notifications_icon)
                                                            .setContentTitle(title).setContentText(body)
                                                            .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(resource))
                                                            .setAutoCancel(true)
                                                            .setSound(notificationSound)
                                                            .setContentIntent(pi);
                                                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                                    Notification notification = builder[0].build();
                                                    notificationManager.notify(finalNotifyId, notification);
                                                } catch (Exception ex1) {
                                                    ex1.printStackTrace();

                                                }
                                            }
                                        }

                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }

                                @Override
                                public void onLoadFailed(Drawable errorDrawable) {
                                    try {
                                        Log.d("datanotify", "on load failed normal notifiation");

                                        Bitmap myBitmap = BitmapFactory.decodeResource(MyFirebaseMessagingService.this.getResources(), R.drawable.ic_launcher1);

                                        builder[0] = new NotificationCompat.Builder(MyFirebaseMessagingService.this, finalChannelId)
                                                .setSmallIcon(R.drawable.notifications_icon)
                                                .setContentTitle(title)
                                                .setContentText(body)
                                                .setLargeIcon(myBitmap)
                                                .setAutoCancel(true)
                                                .setSound(notificationSound)
                                                .setContentIntent(pi);
                                        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                        Notification notification = builder[0].build();
                                        notificationManager.notify(finalNotifyId, notification);

                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                }

                            });
                } else {
                    Log.d("datanotify", "4");
                    // Reached when the query-string trimming left an empty path. The plain
                    // notification is posted synchronously, as when no image key exists.
                    Bitmap myBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher1);
                    builder[0] = new NotificationCompat.Builder(this, finalChannelId)
                            .setSmallIcon(R.drawable.notifications_icon)
                            .setContentTitle(title).setContentText(body)
                            .setLargeIcon(myBitmap)
                            .setAutoCancel(true)
                            .setSound(notificationSound)
                            .setContentIntent(pi);
                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    Notification notification = builder[0].build();
                    notificationManager.notify(notifyId, notification);
                }
            }
        } catch (Exception e) {
            // Fall back to a plain notification
            try {
                // Any exception thrown while choosing or starting the image path ends up here, and
                // the plain notification is posted under notifyId. The original exception is
                // printed only after the fallback attempt.
                Log.d("datanotify", "6");
                Bitmap myBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher1);
                builder[0] = new NotificationCompat.Builder(this, finalChannelId)
                        .setSmallIcon(R.drawable.notifications_icon)
                        .setContentTitle(title).setContentText(body)
                        .setLargeIcon(myBitmap)
                        .setAutoCancel(true)
                        .setSound(notificationSound)
                        .setContentIntent(pi);
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                notificationManager.notify(notifyId, builder[0].build());
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            e.printStackTrace();
        }

        try {
            Bundle bundle = new Bundle();
            // The event carries the "languageset" preference, defaulting to "en". It is logged
            // once the notification has been posted or handed to Glide, not after the image
            // callback has run.
            SharedPreferences settings = this.getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE);
            String lang = settings.getString("languageset", "en");
            bundle.putString("language", lang);
            FirebaseAnalytics.getInstance(this).logEvent("notificationShown", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private void sendRegistrationToServer(String token) {

    }


    /**
     * Entry point for each incoming push. The whole body is wrapped so that no exception escapes
     * to the messaging service.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            Map<String, String> data = remoteMessage.getData();
            Boolean useCustomNotification = true;
            try {
                // The "notification" preference defaults to true, so a user who has never changed
                // it still receives notifications.
                SharedPreferences settings = this.getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE);
                useCustomNotification = settings.getBoolean("notification", true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                SharedPreferences settings = this.getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE);
                // Stores the raw data map as a string under "notifyreceive" before any filtering.
                // Each message overwrites the previous one, so even messages that are never shown
                // are recorded.
                settings.edit().putString("notifyreceive", remoteMessage.getData().toString()).apply();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Only messages carrying a "link" key are shown. They also need the "notification"
            // preference, which defaults to true, and from API 33 a granted POST_NOTIFICATIONS
            // permission.
            if (data.containsKey("link") && useCustomNotification) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                    if (this.getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE).getBoolean("notification", true)) {
                        showNotification(remoteMessage);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onNewToken(String token) {

        try {
            // Only a fixed message is logged, not the token value itself.
            Log.d("MyFirebaseMsgService", "Refreshed token");

            sendRegistrationToServer(token);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // Builds an id from the current day and time (ddHHmmss)
    public int generateNotificationId() {
        int id = 0;
        try {
            Date time = new Date();
            // For the 17th at 09:05:42, the formatted text "17090542" parses to 17090542. The
            // largest possible value, 31235959, fits in an int. Ids repeat each month, and two
            // messages in the same second get the same id, so the later one replaces the earlier.
            // If parsing fails, 0 is returned.
            @SuppressLint("SimpleDateFormat") SimpleDateFormat formatter = new SimpleDateFormat("ddHHmmss", Locale.US);
            id = Integer.parseInt(formatter.format(time));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return id;
    }
}
