// Stand-in for the Kotlin runtime's stream helpers (kotlin.io.ByteStreamsKt): c reads all bytes.
package af;

import java.io.IOException;
import java.io.InputStream;

public final class a_2 {
    public static byte[] c(InputStream input) throws IOException {
        return input.readAllBytes();
    }
}
