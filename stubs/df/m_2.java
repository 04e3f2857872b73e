// Stand-in for the Kotlin runtime's intrinsics (kotlin.jvm.internal.Intrinsics): a is null-safe equals.
package df;

import java.util.Objects;

public final class m_2 {
    public static boolean a(Object first, Object second) {
        return Objects.equals(first, second);
    }
}
