// Stand-in for the Kotlin runtime's array helpers (kotlin.collections.ArraysKt): m joins two byte arrays.
package re;

public final class h_2 {
    public static byte[] m(byte[] first, byte[] second) {
        byte[] joined = new byte[first.length + second.length];
        System.arraycopy(first, 0, joined, 0, first.length);
        System.arraycopy(second, 0, joined, first.length, second.length);
        return joined;
    }
}
