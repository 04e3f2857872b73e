// Stand-in for the Kotlin runtime's function of two arguments (kotlin.jvm.functions.Function2).
package cf;

public interface p_2<P1, P2, R> {
    R o(P1 p1, P2 p2);
}
