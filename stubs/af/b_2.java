// Stand-in for the Kotlin runtime's closeable helper (kotlin.io.CloseableKt): a closes, keeping the first error.
package af;

import java.io.Closeable;

public final class b_2 {
    public static void a(Closeable closeable, Throwable cause) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Throwable closeError) {
            if (cause != null) {
                cause.addSuppressed(closeError);
            }
        }
    }
}
