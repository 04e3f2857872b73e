// Stand-in for Konfetti's PartyFactory: c colors, a angle, j spread, f speed range, k time to live,
// g shapes, i sizes, e relative position, b build.
package vf;

import java.util.Arrays;
import java.util.List;

public final class c_2 {
    final wf.d_2 emitter;
    List<Integer> colors;
    int angle;
    int spread;
    float minSpeed;
    float maxSpeed;
    long timeToLive;
    List<xf.a_2> shapes;
    List<xf.b_2> sizes;
    double[] position;

    public c_2(wf.d_2 emitter) {
        this.emitter = emitter;
    }

    public c_2 c(List<Integer> colors) {
        this.colors = colors;
        return this;
    }

    public c_2 a(int angle) {
        this.angle = angle;
        return this;
    }

    public c_2 j(int spread) {
        this.spread = spread;
        return this;
    }

    public c_2 f(float minSpeed, float maxSpeed) {
        this.minSpeed = minSpeed;
        this.maxSpeed = maxSpeed;
        return this;
    }

    public c_2 k(long timeToLive) {
        this.timeToLive = timeToLive;
        return this;
    }

    public c_2 g(List<xf.a_2> shapes) {
        this.shapes = shapes;
        return this;
    }

    public c_2 i(xf.b_2... sizes) {
        this.sizes = Arrays.asList(sizes);
        return this;
    }

    public c_2 e(double minX, double minY, double maxX, double maxY) {
        this.position = new double[]{minX, minY, maxX, maxY};
        return this;
    }

    public b_2 b() {
        return new b_2(this);
    }
}
