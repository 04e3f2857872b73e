// Stand-in for the Kotlin runtime's Unit: a is its only value.
package qe;

public final class x_2 {
    public static final x_2 a = new x_2();

    private x_2() {
    }

    @Override
    public String toString() {
        return "kotlin.Unit";
    }
}
