// Stand-in for Konfetti's Emitter(duration, unit); c (max) gives the emitter config for that many particles.
package wf;

import java.util.concurrent.TimeUnit;

public final class c_2 {
    private final long durationMillis;

    public c_2(long duration, TimeUnit unit) {
        this.durationMillis = unit.toMillis(duration);
    }

    public d_2 c(int particles) {
        return new d_2(durationMillis, particles);
    }
}
