// Stand-in for the Kotlin runtime's function of no argument (kotlin.jvm.functions.Function0).
package cf;

public interface a_2 {
    Object a();
}
