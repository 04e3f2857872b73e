// Stand-in for Konfetti's PartyFactory: the settings of a burst, then build.
package nl.dionsegijn.konfetti.core;

import java.util.Arrays;
import java.util.List;

import nl.dionsegijn.konfetti.core.emitter.EmitterConfig;
import nl.dionsegijn.konfetti.core.models.Shape;
import nl.dionsegijn.konfetti.core.models.Size;

/**
 * Unset settings stay zero or null, not Konfetti's Party defaults.
 */
public final class PartyFactory {
    final EmitterConfig emitter;
    List<Integer> colors;
    int angle;
    int spread;
    float minSpeed;
    float maxSpeed;
    long timeToLive;
    List<Shape> shapes;
    List<Size> sizes;
    double[] position;

    public PartyFactory(EmitterConfig emitter) {
        this.emitter = emitter;
    }

    public PartyFactory colors(List<Integer> colors) {
        this.colors = colors;
        return this;
    }

    public PartyFactory angle(int angle) {
        this.angle = angle;
        return this;
    }

    public PartyFactory spread(int spread) {
        this.spread = spread;
        return this;
    }

    public PartyFactory setSpeedBetween(float minSpeed, float maxSpeed) {
        this.minSpeed = minSpeed;
        this.maxSpeed = maxSpeed;
        return this;
    }

    public PartyFactory timeToLive(long timeToLive) {
        this.timeToLive = timeToLive;
        return this;
    }

    public PartyFactory shapes(List<Shape> shapes) {
        this.shapes = shapes;
        return this;
    }

    public PartyFactory sizes(Size... sizes) {
        this.sizes = Arrays.asList(sizes);
        return this;
    }

    public PartyFactory position(double minX, double minY, double maxX, double maxY) {
        this.position = new double[]{minX, minY, maxX, maxY};
        return this;
    }

    /**
     * Built party shares this factory, so later setter calls alter it, unlike Konfetti.
     */
    public Party build() {
        return new Party(this);
    }
}
