// Stand-in for the Kotlin runtime's lambda base class (kotlin.jvm.internal.Lambda), built with its arity.
package df;

public abstract class n_2 {
    private final int arity;

    public n_2(int arity) {
        this.arity = arity;
    }
}
