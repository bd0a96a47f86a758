package unnamed;

/**
 * A line segment from start to end.
 */
public class Segment {
    public final Vertex start, end;

    public Segment(Vertex start, Vertex end) {
        this.start = start;
        this.end = end;
    }

    @Override
    public String toString() {
        return start + "-" + end;
    }
}
