package flgl.util;

/**
 * A point in the plane with double coordinates.
 */
public class DPoint {
    public double x;
    public double y;

    public DPoint() {
    }

    public DPoint(double x, double y) {
	this.x = x;
	this.y = y;
    }

    /**
     * Copies the coordinates, so later moves of p do not affect this point.
     */
    public DPoint(DPoint p) {
	this(p.x, p.y);
    }

    /** Moves this point to the given location. */
    public void move(double x, double y) {
	this.x = x;
	this.y = y;
    }

    public String toString() {
	return "(" + x + ", " + y + ")";
    }
}
