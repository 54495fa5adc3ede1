/*
 * Holds a mutable width, height and depth as public doubles; setTo overwrites all three together.
 */
package flgl.util;

/**
 * A width, height and depth with double precision.
 */
public class DDimension3 {
    public double width;
    public double height;
    public double depth;

    public DDimension3() {
    }

    public DDimension3(double width, double height, double depth) {
	this.width = width;
	this.height = height;
	this.depth = depth;
    }

    public void setTo(double width, double height, double depth) {
	this.width = width;
	this.height = height;
	this.depth = depth;
    }
}
