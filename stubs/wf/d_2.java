// Stand-in for Konfetti's EmitterConfig: how long particles are emitted, and how many.
package wf;

public final class d_2 {
    public final long durationMillis;
    public final int particles;

    d_2(long durationMillis, int particles) {
        this.durationMillis = durationMillis;
        this.particles = particles;
    }
}
