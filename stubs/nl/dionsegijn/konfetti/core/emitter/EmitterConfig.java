// Stand-in for Konfetti's EmitterConfig: how long particles are emitted, and how many.
package nl.dionsegijn.konfetti.core.emitter;

public final class EmitterConfig {
    public final long durationMillis;
    public final int particles;

    EmitterConfig(long durationMillis, int particles) {
        this.durationMillis = durationMillis;
        this.particles = particles;
    }
}
