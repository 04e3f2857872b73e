// Stand-in for the Kotlin runtime's function of one argument (kotlin.jvm.functions.Function1).
package cf;

public interface l_2<P, R> {
    R i(P p);
}
