package unnamed;

/**
 * The cell of one glyph of the structure diagram's glyph sheet, as GradientPainter paints it:
 * the glyph's shapes (the Fillable painters) are set into a grid of the cell's size times the
 * supersampling factor, and each pixel of the cell takes the weighted share of the grid points
 * it covers (a box filter). The aspect is the height of a length over its width in pixels
 * (the vertical over the horizontal resolution), so a painter turns a height h into the width
 * h / aspect of the same length.
 * <p>
 * All measures the painters read are in grid points: the cell's width and height, the pen's
 * width (of an upright line) and height (of a level line), both whole pixels of the same length,
 * and the anchor lines a shape names by number: columns 0, 1, 2 are the left edge, the middle
 * and the right edge of the cell (a line of pen width drawn there lies inside the cell), rows
 * 0 to 4 the top edge, the quarters and the bottom edge (for a line of pen height), each on a
 * whole pixel. Each painter names these measures in its own words; they are listed at each one.
 */
public class Canvas {
	private int cellWidth;
	private int cellHeight;
	private double aspect;
	private int supersampling;
	private double weight;
	private int penWidth;
	private int penHeight;

	public Canvas(int cellWidth, int cellHeight, double aspect, int supersampling) {
		this.cellWidth = cellWidth;
		this.cellHeight = cellHeight;
		this.aspect = aspect;
		// At least 1, so the grid is never empty and the weight stays finite.
		this.supersampling = Math.max(1, supersampling);
		// Each grid point's share of its pixel; e.g. factor 4 gives 16 points of 1/16 each.
		this.weight = 1.0 / (this.supersampling * this.supersampling);
		// a level line is a sixteenth of the cell high, at least one pixel; an upright one as wide
		int penRows = Math.max(1, (int) Math.round(cellHeight / 16.0));
		// Pen sizes are whole pixels scaled to grid points, so lines stay on pixel boundaries;
		// e.g. a cell 32 high gives 2 rows.
		this.penHeight = penRows * this.supersampling;
		// The upright pen covers the same length across: e.g. 2 rows at aspect 2 give 1 pixel
		// wide.
		this.penWidth = Math.max(1, (int) Math.round(penRows / aspect)) * this.supersampling;
	}

	/** The supersampling factor: grid points per pixel along each axis. */
	public int getScale() {
		return supersampling;
	}

	/** The grid points of one pixel along an axis (BoolGridFiller). */
	public int getCellSize() {
		return supersampling;
	}

	/**
	 * The other names below return this same aspect.
	 */
	public double getAspect() {
		return aspect;
	}

	public double scale() {
		return aspect;
	}

	public double getZoom() {
		return aspect;
	}

	public double getAspectRatio() {
		return aspect;
	}

	/** The cell's width in pixels. */
	public int getCellWidth() {
		return cellWidth;
	}

	/** The cell's height in pixels. */
	public int getCellHeight() {
		return cellHeight;
	}

	public int getGridWidth() {
		return cellWidth * supersampling;
	}

	public int getGridHeight() {
		return cellHeight * supersampling;
	}

	/** The cell's width in grid points. */
	public int getWidth() {
		return getGridWidth();
	}

	public int width() {
		return getGridWidth();
	}

	public int getRight() {
		return getGridWidth();
	}

	/** The cell's height in grid points. */
	public int getHeight() {
		return getGridHeight();
	}

	public int getBottom() {
		return getGridHeight();
	}

	public int getChannelCount() {
		return getGridHeight();
	}

	/** The width of an upright line. */
	public int getPenWidth() {
		return penWidth;
	}

	public int thickness() {
		return penWidth;
	}

	public int getLineWidth() {
		return penWidth;
	}

	public int getOffsetX() {
		return penWidth;
	}

	public int getCount() {
		return penWidth;
	}

	/** The height of a level line. */
	public int getPenHeight() {
		return penHeight;
	}

	public int lineWidth() {
		return penHeight;
	}

	public int getRowHeight() {
		return penHeight;
	}

	public int getSpacing() {
		return penHeight;
	}

	public int getBandHeight() {
		return penHeight;
	}

	public int getChannelSpan() {
		return penHeight;
	}

	public int getOffsetY() {
		return penHeight;
	}

	/** The inset that keeps a free-standing mark clear of a level line at the top or bottom edge. */
	public int getMargin() {
		return penHeight;
	}

	/** The left side of an upright line on anchor column {@code column} (halves of the cell). */
	public int getColumnX(int column) {
		// penWidth / supersampling is the pen in pixels, so the columns spread over the width left
		// beside the pen and the right line ends at the edge. Rounding is to whole pixels before
		// scaling; e.g. a cell 9 wide with pen 1 gives pixels 0, 4 and 8.
		return (int) Math.round(column * (cellWidth - penWidth / supersampling) / 2.0) * supersampling;
	}

	public int xToPixel(int column) {
		return getColumnX(column);
	}

	public int xAt(int column) {
		return getColumnX(column);
	}

	public int getX(int column) {
		return getColumnX(column);
	}

	public int getLeft(int column) {
		return getColumnX(column);
	}

	public int getXCoordinate(int column) {
		return getColumnX(column);
	}

	public int scaleX(int column) {
		return getColumnX(column);
	}

	/** The top of a level line on anchor row {@code row} (quarters of the cell). */
	public int getRowY(int row) {
		// As for columns, in quarters; e.g. a cell 16 high with pen 1 gives pixels 0, 4 (from
		// 3.75), 8 (7.5 rounds up), 11 (from 11.25) and 15.
		return (int) Math.round(row * (cellHeight - penHeight / supersampling) / 4.0) * supersampling;
	}

	public int yToPixel(int row) {
		return getRowY(row);
	}

	public int yAt(int row) {
		return getRowY(row);
	}

	public int getY(int row) {
		return getRowY(row);
	}

	public int getOffset(int row) {
		return getRowY(row);
	}

	public int getTop(int row) {
		return getRowY(row);
	}

	public int getChannel(int row) {
		return getRowY(row);
	}

	public int getRowFor(int row) {
		return getRowY(row);
	}

	public int getYCoordinate(int row) {
		return getRowY(row);
	}

	public int scaleY(int row) {
		return getRowY(row);
	}

	/** The side of the square of grid points that makes one pixel. */
	public int getSampleSize() {
		return supersampling;
	}

	/** The share of a pixel that the grid point (sx, sy) of its square stands for. */
	public double getWeight(int sx, int sy) {
		// Every point of the square weighs the same, as a box filter does, so the shares of one
		// pixel add up to 1.
		return weight;
	}
}
