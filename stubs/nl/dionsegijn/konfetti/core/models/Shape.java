// Stand-in for Konfetti's Shape: the square and the circle.
package nl.dionsegijn.konfetti.core.models;

public abstract class Shape {
    public static final class Square extends Shape {
        public static final Square INSTANCE = new Square();
    }

    public static final class Circle extends Shape {
        public static final Circle INSTANCE = new Circle();
    }
}
