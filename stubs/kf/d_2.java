// Stand-in for the Kotlin runtime's charsets (kotlin.text.Charsets): b is UTF-8.
package kf;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class d_2 {
    public static final Charset b = StandardCharsets.UTF_8;
}
