/*
 * Runs as a WorkManager worker that reads a category, short description and image URL from its
 * input data and, when notifications may be posted, shows one big-picture notification whose tap
 * opens MainActivity with a category link extra. doWork checks the notification permission on API
 * 33 and above, then calls showNotification. showNotification prepares the channel and pending
 * intent, starts an asynchronous Glide bitmap load, and blocks on the shared latch until that load
 * succeeds or fails. The notification is built and posted only in the load's success callback, and
 * doWork reports success in every case.
 */
package com.ixnonor.crafts.fragment.newHome;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ixnonor.crafts.activity.MainActivity;

import java.util.concurrent.CountDownLatch;

import academy.learn.piano.R;

public class CategoryNotification extends Worker {
    // Counted down when the image load answers, so doWork returns only after it
    private final CountDownLatch imageAnswered = new CountDownLatch(1);

    public CategoryNotification(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        Log.d("categoryNotification","in constructor");
    }

    /**
     * Every step sits inside one try, so any exception, including an interrupted wait on the
     * latch, is logged and swallowed, and doWork still returns success.
     */
    private void showNotification(Context context, String category,String short_desc,String imgurl){

        try {
            Uri path = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            //intent triggered, you can add other intent for other actions
            Intent in = new Intent(context, MainActivity.class);
            in.putExtra("link","http://app.example/category/"+category);
            // With CLEAR_TOP and SINGLE_TOP, a MainActivity already on top receives the intent
            // through onNewIntent instead of a new instance being created.
            in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // The request code is fixed and FLAG_UPDATE_CURRENT is set, so a later notification
            // reuses the same PendingIntent with its extras replaced; FLAG_IMMUTABLE keeps
            // receivers from altering it.
            PendingIntent pIntent = PendingIntent.getActivity(context, 100 /* Request code */, in, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            NotificationManager manager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // Channels exist only from API 26; creating one whose id already exists changes
            // nothing but its name.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // This id must equal the one given to NotificationCompat.Builder below, or on API
                // 26 and above the notification has no channel and is not shown.
                String NOTIFICATION_CHANNEL_ID = "16969";
                NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Video Reminder", NotificationManager.IMPORTANCE_DEFAULT);

                manager.createNotificationChannel(notificationChannel);
            }

            // larger icon image
            Bitmap remoteLargePicture = BitmapFactory.decodeResource(getApplicationContext().getResources(),
                    R.drawable.ic_launcher1);

            // Online image url for expanded notification image

            if (imgurl != null && !imgurl.isEmpty()) {
                // The notification is posted only from this callback. A null or empty imgurl, or
                // an image that never loads, means nothing is shown. The load is asynchronous, so
                // this thread waits for its answer before doWork returns.
                Glide.with(getApplicationContext()).asBitmap().load(imgurl).into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        // Releasing the latch here lets the waiting thread return without any
                        // notification being posted.
                        super.onLoadFailed(errorDrawable);
                        imageAnswered.countDown();
                    }

                    // Nothing is counted down here, so only a success or a failure ends the wait.
                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }

                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        try {
                            // Glide delivers this callback on the main thread while the worker
                            // thread waits at the await, so the two threads do not block each
                            // other.
                            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "16969")
                                    .setSmallIcon(R.drawable.video_player_ic)
                                    .setContentTitle(category)
                                    .setContentText(short_desc)
                                    .setLargeIcon(remoteLargePicture)
                                    .setStyle(new NotificationCompat.BigPictureStyle()
                                            .bigPicture(resource))
                                    .setAutoCancel(true)
                                    .setSound(path)
                                    .setContentIntent(pIntent)
                                    .setPriority(NotificationCompat.PRIORITY_DEFAULT);
                            // The notification id is fixed, so each new post replaces the previous
                            // one.
                            manager.notify(169, builder.build());
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        // This sits outside the try, so the waiting thread is released even when
                        // building or posting throws.
                        imageAnswered.countDown();

                    }
                });
                // No timeout is given, so this returns only after onLoadFailed or onResourceReady
                // has counted down.
                imageAnswered.await();
            }

            Log.d("enterLastPage","notification endgame");
        } catch (Exception e) {
            Log.d("enterLastPage","notification error: "+e.getMessage());
            e.printStackTrace();
        }
    }
    @NonNull
    @Override
    public Result doWork() {
        Log.d("categoryNotification","in do work");
        // getString returns null for a missing key; a null category simply leaves the title empty.
        String category = getInputData().getString("category");
        String short_desc = getInputData().getString("short_description");
        String imgurl = getInputData().getString("imgurl");
        // From API 33, without a granted POST_NOTIFICATIONS, nothing is shown, but the same
        // result is still returned.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED){
            showNotification(getApplicationContext(),category,short_desc,imgurl);
        }
        // Success is reported even when nothing was shown, so WorkManager does not retry this
        // work.
        return Result.success();
    }
}
