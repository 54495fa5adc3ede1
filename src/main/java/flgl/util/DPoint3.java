package flgl.util;

/**
 * A point in space with double coordinates.
 */
public class DPoint3 {
    public double x;
    public double y;
    public double z;

    public DPoint3() {
    }

    public DPoint3(double x, double y, double z) {
	this.x = x;
	this.y = y;
	this.z = z;
    }

    /**
     * Copies the coordinates, so later moves of p do not affect this point.
     */
    public DPoint3(DPoint3 p) {
	this(p.x, p.y, p.z);
    }

    /** Moves this point to the given location. */
    public void move(double x, double y, double z) {
	this.x = x;
	this.y = y;
	this.z = z;
    }

    /** Replaces this point by its image under <tt>m</tt>. */
    public void transform(Matrix44 m) {
	// Row-major with the translation in column 3.
	double[][] a = m.matrix;
	double nx = a[0][0] * x + a[0][1] * y + a[0][2] * z + a[0][3];
	double ny = a[1][0] * x + a[1][1] * y + a[1][2] * z + a[1][3];
	double nz = a[2][0] * x + a[2][1] * y + a[2][2] * z + a[2][3];
	double w  = a[3][0] * x + a[3][1] * y + a[3][2] * z + a[3][3];
	// w of 0 leaves the result undivided instead of dividing by zero; w of 1 needs no division.
	if (w != 0 && w != 1) {
	    nx /= w;
	    ny /= w;
	    nz /= w;
	}
	// All four rows are computed from the old x, y and z before any is replaced.
	x = nx;
	y = ny;
	z = nz;
    }

    public String toString() {
	return "(" + x + ", " + y + ", " + z + ")";
    }
}
