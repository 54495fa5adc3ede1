package flgl.util;

import java.awt.Font;

/**
 * A 4*4 matrix for homogeneous transformations of 3D points. Besides the
 * matrix itself it carries the scale factors from world to view units,
 * which are used to size nodes and fonts.
 */
public class Matrix44 {
    /**
     * Row first; column 3 holds the translation. A new matrix is all zeros, not the identity.
     */
    public double[][] matrix = new double[4][4];
    /**
     * set and setInverse leave the scale factors alone; only setTo copies them.
     */
    public double scalex = 1;
    public double scaley = 1;

    public Matrix44() {
    }

    /** Copies <tt>m</tt> into this matrix. */
    public void setTo(Matrix44 m) {
	for (int i = 0; i < 4; i++)
	    for (int j = 0; j < 4; j++)
		matrix[i][j] = m.matrix[i][j];
	scalex = m.scalex;
	scaley = m.scaley;
    }

    /** Sets this matrix to the product <tt>a * b * c * d</tt>. */
    public void set(Matrix44 a, Matrix44 b, Matrix44 c, Matrix44 d) {
	// Assigns a new array, so arrays fetched from this matrix earlier keep the old values.
	matrix = multiply(multiply(a.matrix, b.matrix), multiply(c.matrix, d.matrix));
    }

    /** Sets this matrix to the inverse of the product <tt>a * b * c * d</tt>. */
    public void setInverse(Matrix44 a, Matrix44 b, Matrix44 c, Matrix44 d) {
	matrix = invert(multiply(multiply(a.matrix, b.matrix), multiply(c.matrix, d.matrix)));
    }

    /** Returns <tt>f</tt> scaled to the view. */
    public Font scaledFont(Font f) {
	return scaledFont(f, 1.0);
    }

    /** Returns <tt>f</tt> scaled to the view and by <tt>factor</tt>. */
    public Font scaledFont(Font f, double factor) {
	float size = (float) (f.getSize2D() * scaley * factor);
	// Keeps at least 1 point: 12 points at scaley 0.05 would be 0.6.
	if (size < 1f) size = 1f;
	return f.deriveFont(size);
    }

    private static double[][] multiply(double[][] a, double[][] b) {
	double[][] r = new double[4][4];
	for (int i = 0; i < 4; i++)
	    for (int j = 0; j < 4; j++) {
		double s = 0;
		for (int k = 0; k < 4; k++) s += a[i][k] * b[k][j];
		r[i][j] = s;
	    }
	return r;
    }

    // Gauss-Jordan elimination with partial pivoting; a singular matrix gives the identity.
    private static double[][] invert(double[][] m) {
	// Augmented [m | I]; once the left half is the identity the right half is the inverse.
	double[][] a = new double[4][8];
	for (int i = 0; i < 4; i++) {
	    for (int j = 0; j < 4; j++) a[i][j] = m[i][j];
	    a[i][4 + i] = 1;
	}
	for (int c = 0; c < 4; c++) {
	    int p = c;
	    for (int r = c + 1; r < 4; r++)
		if (Math.abs(a[r][c]) > Math.abs(a[p][c])) p = r;
	    // A pivot this small counts as singular, and the identity is returned instead of failing.
	    if (Math.abs(a[p][c]) < 1e-300) {
		double[][] id = new double[4][4];
		for (int i = 0; i < 4; i++) id[i][i] = 1;
		return id;
	    }
	    // The row with the largest pivot moves up, which keeps the division stable.
	    double[] t = a[c]; a[c] = a[p]; a[p] = t;
	    double d = a[c][c];
	    for (int j = 0; j < 8; j++) a[c][j] /= d;
	    for (int r = 0; r < 4; r++) {
		if (r == c || a[r][c] == 0) continue;
		double f = a[r][c];
		for (int j = 0; j < 8; j++) a[r][j] -= f * a[c][j];
	    }
	}
	double[][] r = new double[4][4];
	for (int i = 0; i < 4; i++)
	    for (int j = 0; j < 4; j++) r[i][j] = a[i][4 + j];
	return r;
    }
}
