// Stand-in for Konfetti's Shape: d_2.a is the square, a_3.a the circle.
package xf;

public abstract class a_2 {
    public static final class d_2 extends a_2 {
        public static final d_2 a = new d_2();
    }

    public static final class a_3 extends a_2 {
        public static final a_3 a = new a_3();
    }
}
