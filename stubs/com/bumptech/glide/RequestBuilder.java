// Stand-in for Glide's request: fetches the URL and decodes the bitmap off the main thread, then
// answers on the main thread: onResourceReady, or onLoadFailed when the fetch or decoding fails.
// into(ImageView) shows the placeholder at once, then the image.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.request.target.CustomTarget;

import java.io.InputStream;
import java.net.URL;

public final class RequestBuilder {
    private final Context context;
    private String url;
    private int placeholderId;

    RequestBuilder(Context context) {
        this.context = context;
    }

    public RequestBuilder asBitmap() {
        return this;
    }

    public RequestBuilder load(String url) {
        this.url = url;
        return this;
    }

    public RequestBuilder placeholder(int resourceId) {
        this.placeholderId = resourceId;
        return this;
    }

    public void into(CustomTarget<Bitmap> target) {
        fetch(target);
    }

    public void into(ImageView view) {
        if (placeholderId != 0) {
            view.setImageResource(placeholderId);
        }
        fetch(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                view.setImageBitmap(resource);
            }

            @Override
            public void onLoadCleared(android.graphics.drawable.Drawable placeholder) {
            }
        });
    }

    /**
     * Every call starts a new thread and a new download, with no cache, and no earlier request on
     * the same view is cancelled, as Glide would do.
     */
    private void fetch(CustomTarget<Bitmap> target) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Bitmap bitmap = null;
            try (InputStream in = new URL(url).openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Bitmap result = bitmap;
            main.post(() -> {
                if (result != null) {
                    target.onResourceReady(result, null);
                } else {
                    target.onLoadFailed(null);
                }
            });
        }, "glide-fetch").start();
    }
}
