/*
 * A mutable 2D point with double coordinates; the no-argument constructor leaves it at (0, 0).
 */
package unnamed;

/**
 * A point of the image editor's plane.
 */
public class Vertex {
    public double x, y;

    public Vertex() {
    }

    public Vertex(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public final void set(double x, double y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ")";
    }
}
