package unnamed;

/**
 * A triangle given by one edge and the vertex opposite it.
 */
public class Triangle {
    public final Segment edge;
    public final Vertex apex;

    public Triangle(Segment edge, Vertex apex) {
        this.edge = edge;
        this.apex = apex;
    }
}
