// Stand-in for Ion's FutureCallback under its shortened name: a is onCompleted(exception, result).
package gc;

public interface e_2<T> {
    void a(Exception e, T result);
}
