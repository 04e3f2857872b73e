// Stand-in for the Kotlin runtime's string helpers (kotlin.text.StringsKt): J is contains, w0 substring after.
package kf;

public final class g_2 {
    // contains(other, ignoreCase) with Kotlin's default-argument mask and marker
    public static boolean J(CharSequence text, CharSequence part, boolean ignoreCase, int mask, Object marker) {
        if (ignoreCase) {
            return text.toString().toLowerCase().contains(part.toString().toLowerCase());
        }
        return text.toString().contains(part);
    }

    // substringAfter(delimiter, missingDelimiterValue)
    public static String w0(String text, String delimiter, String missing) {
        int index = text.indexOf(delimiter);
        return index < 0 ? missing : text.substring(index + delimiter.length());
    }
}
