// Stand-in for AndroidX core's NotificationCompat: the Builder and BigPictureStyle hand on to
// android.app.Notification.Builder.
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

public class NotificationCompat {
    public static final int PRIORITY_DEFAULT = 0;

    public static class Builder {
        private final Notification.Builder builder;

        public Builder(Context context, String channelId) {
            builder = new Notification.Builder(context, channelId);
        }

        public Builder setSmallIcon(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        public Builder setContentTitle(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        public Builder setLargeIcon(Bitmap icon) {
            builder.setLargeIcon(icon);
            return this;
        }

        public Builder setAutoCancel(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        @SuppressWarnings("deprecation")
        public Builder setSound(Uri sound) {
            builder.setSound(sound);
            return this;
        }

        public Builder setContentIntent(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        @SuppressWarnings("deprecation")
        public Builder setPriority(int priority) {
            builder.setPriority(priority);
            return this;
        }

        /**
         * A null style throws here; AndroidX accepts null and clears the style.
         */
        public Builder setStyle(Style style) {
            builder.setStyle(style.style);
            return this;
        }

        public Notification build() {
            return builder.build();
        }
    }

    public abstract static class Style {
        final Notification.Style style;

        Style(Notification.Style style) {
            this.style = style;
        }
    }

    public static class BigPictureStyle extends Style {
        public BigPictureStyle() {
            super(new Notification.BigPictureStyle());
        }

        public BigPictureStyle bigPicture(Bitmap picture) {
            ((Notification.BigPictureStyle) style).bigPicture(picture);
            return this;
        }
    }
}
