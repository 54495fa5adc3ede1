package unnamed;

/**
 * The cell of one glyph of the structure diagram's glyph sheet, as GradientPainter paints it:
 * the glyph's shapes are set into a grid of the cell's size times the supersampling factor, and
 * each pixel of the cell takes the weighted share of the grid points it covers (a box filter).
 * The aspect scale is the height of a device pixel over its width.
 */
public class Canvas {
	private int cellWidth;
	private int cellHeight;
	private double aspect;
	private int supersampling;
	private double weight;

	public Canvas(int cellWidth, int cellHeight, double aspect, int supersampling) {
		this.cellWidth = cellWidth;
		this.cellHeight = cellHeight;
		this.aspect = aspect;
		this.supersampling = Math.max(1, supersampling);
		this.weight = 1.0 / (this.supersampling * this.supersampling);
	}

	/** The supersampling factor: grid points per pixel along each axis. */
	public int getScale() {
		return supersampling;
	}

	public double getAspect() {
		return aspect;
	}

	public int getCellWidth() {
		return cellWidth;
	}

	public int getCellHeight() {
		return cellHeight;
	}

	public int getGridWidth() {
		return cellWidth * supersampling;
	}

	public int getGridHeight() {
		return cellHeight * supersampling;
	}

	/** The side of the square of grid points that makes one pixel. */
	public int getSampleSize() {
		return supersampling;
	}

	/** The share of a pixel that the grid point (sx, sy) of its square stands for. */
	public double getWeight(int sx, int sy) {
		return weight;
	}
}
