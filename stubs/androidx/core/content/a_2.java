// Stand-in for AndroidX core's ContextCompat under its shortened name: a is checkSelfPermission.
package androidx.core.content;

import android.content.Context;

public final class a_2 {
    public static int a(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
