/*
 * Holds a mutable width and height as public doubles; setTo overwrites both together.
 */
package flgl.util;

/**
 * A width and height with double precision.
 */
public class DDimension {
    public double width;
    public double height;

    public DDimension() {
    }

    public DDimension(double width, double height) {
	this.width = width;
	this.height = height;
    }

    public void setTo(double width, double height) {
	this.width = width;
	this.height = height;
    }
}
