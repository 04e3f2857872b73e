// Stand-in for Konfetti's Emitter(duration, unit); max gives the emitter config for that many particles.
package nl.dionsegijn.konfetti.core.emitter;

import java.util.concurrent.TimeUnit;

public final class Emitter {
    private final long durationMillis;

    public Emitter(long duration, TimeUnit unit) {
        this.durationMillis = unit.toMillis(duration);
    }

    public EmitterConfig max(int particles) {
        return new EmitterConfig(durationMillis, particles);
    }
}
