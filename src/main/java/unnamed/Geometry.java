package unnamed;

/**
 * Plane geometry of the image editor.
 */
public final class Geometry {
    private Geometry() {
    }

    public static double distance(Vertex a, Vertex b) {
        return Math.hypot(b.x - a.x, b.y - a.y);
    }

    public static double length(Segment segment) {
        return distance(segment.start, segment.end);
    }

    /**
     * The point where the two segments cross, ends included; null when they do not meet or are
     * parallel.
     */
    public static Vertex intersect(Segment a, Segment b) {
        double rx = a.end.x - a.start.x, ry = a.end.y - a.start.y;
        double sx = b.end.x - b.start.x, sy = b.end.y - b.start.y;
        double denominator = rx * sy - ry * sx;
        if (denominator == 0) return null;
        double qx = b.start.x - a.start.x, qy = b.start.y - a.start.y;
        double t = (qx * sy - qy * sx) / denominator;
        double u = (qx * ry - qy * rx) / denominator;
        if (t < 0 || t > 1 || u < 0 || u > 1) return null;
        return new Vertex(a.start.x + t * rx, a.start.y + t * ry);
    }
}
