// Stand-in for Konfetti's Party: one confetti burst, with the settings it was built from.
package vf;

public final class b_2 {
    public final c_2 settings;

    b_2(c_2 settings) {
        this.settings = settings;
    }
}
