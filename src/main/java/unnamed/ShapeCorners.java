package unnamed;

/**
 * The four corners of a rectangle.
 */
public class ShapeCorners {
    public final Vertex topLeft = new Vertex();
    public final Vertex topRight = new Vertex();
    public final Vertex bottomLeft = new Vertex();
    public final Vertex bottomRight = new Vertex();
}
