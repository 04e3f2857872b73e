// Stand-in for Konfetti's Party: the settings of one confetti burst.
package vf;

import java.util.List;

public final class b_2 {
    public final wf.d_2 emitter;
    public final List<Integer> colors;
    public final int angle;
    public final int spread;
    public final float minSpeed;
    public final float maxSpeed;
    public final long timeToLive;
    public final List<xf.a_2> shapes;
    public final List<xf.b_2> sizes;
    public final double[] position;

    b_2(c_2 builder) {
        emitter = builder.emitter;
        colors = builder.colors;
        angle = builder.angle;
        spread = builder.spread;
        minSpeed = builder.minSpeed;
        maxSpeed = builder.maxSpeed;
        timeToLive = builder.timeToLive;
        shapes = builder.shapes;
        sizes = builder.sizes;
        position = builder.position;
    }
}
