// Stand-in for AndroidX core's ContextCompat, handing on to the platform.
package androidx.core.content;

import android.content.Context;

public final class ContextCompat {
    /**
     * Unlike AndroidX, POST_NOTIFICATIONS below API 33 skips notification settings.
     */
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid());
    }

    public static int getColor(Context context, int id) {
        return context.getColor(id);
    }
}
