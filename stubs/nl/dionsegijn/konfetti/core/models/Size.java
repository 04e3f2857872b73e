// Stand-in for Konfetti's Size(size in dp, mass, mass variance).
package nl.dionsegijn.konfetti.core.models;

public final class Size {
    public final int sizeInDp;
    public final float mass;
    public final float massVariance;

    public Size(int sizeInDp, float mass, float massVariance) {
        this.sizeInDp = sizeInDp;
        this.mass = mass;
        this.massVariance = massVariance;
    }
}
