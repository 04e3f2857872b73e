// Stand-in for the mobile ads FullScreenContentCallback: b dismissed, c failed to show, e shown.
package o5;

public abstract class l_2 {
    public void b() {
    }

    public void c(b_2 adError) {
    }

    public void e() {
    }
}
