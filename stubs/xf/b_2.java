// Stand-in for Konfetti's Size(size in dp, mass, mass variance).
package xf;

public final class b_2 {
    public final int sizeInDp;
    public final float mass;
    public final float massVariance;

    public b_2(int sizeInDp, float mass, float massVariance) {
        this.sizeInDp = sizeInDp;
        this.mass = mass;
        this.massVariance = massVariance;
    }
}
