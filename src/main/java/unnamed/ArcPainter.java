/*
 * Marks a rounded end cap in a boolean pixel grid: a half ellipse on one side joined to horizontal
 * edge lines, in one of three styles. Byte positions are turned into pixels through the canvas.
 * The half ellipse is then tested pixel by pixel, and the straight parts are marked as rectangles
 * through LineDrawer.markRegion. DRAW marks the outline, INSIDE the filled shape, and OUTSIDE
 * everything from the outline's inner edge outward, plus the area beyond the cap up to the canvas
 * edge.
 */
package unnamed;

public class ArcPainter implements Fillable {

	private byte startX;
	private byte startY;
	private byte endX;
	private byte endY;
	private Side side;
	private ArcStyle style;

	public ArcPainter(byte startX, byte startY, byte endX, byte endY, Side side, ArcStyle style) {
		super();

		this.startX = startX;
		this.startY = startY;
		this.endX = endX;
		this.endY = endY;
		this.side = side;
		this.style = style;
	}

	@Override
	public void applyGrid(boolean[][] grid, Canvas canvas) {
		int pixelStartX = canvas.xToPixel(startX);
		int pixelStartY = canvas.yToPixel(startY);
		int pixelEndX = canvas.xToPixel(endX);
		int pixelEndY = canvas.yToPixel(endY);

		// The vertical semiaxis reaches from the top line to the bottom of the bottom line. For
		// example, start 10, end 30 and line width 2 give (20 + 2) / 2 = 11; with scale 2 the
		// horizontal semiaxis is (int)(11 + 0.5) / 2 = 5.5, and yCentre is 21.
		double ySemiaxis = (pixelEndY - pixelStartY + canvas.lineWidth()) / 2.0;
		// horizontal semiaxis: the vertical one divided by the scale, rounded to a half
		double xSemiaxis = (int) (ySemiaxis * 2.0 / canvas.scale() + 0.5) / 2.0;
		double yCentre = pixelStartY + ySemiaxis;
		// LEFT puts the half ellipse at the right end, so its outer edge meets pixelEndX +
		// thickness; otherwise its outer edge sits at pixelStartX.
		double xCentre =
				side == Side.LEFT
				? pixelEndX + canvas.thickness() - xSemiaxis
				: pixelStartX + xSemiaxis;
		// Only the half of the ellipse facing away from the straight part is scanned. The +0.501
		// rounds a half-pixel centre up, so the column that holds it is included, e.g. column 12
		// for a centre of 12.5. The +0.001 absorbs rounding just below a whole-number bound.
		for (int x = (int) (side == Side.LEFT ? xCentre : xCentre - xSemiaxis); x < (int) (side == Side.LEFT ? xCentre + xSemiaxis + 0.001 : xCentre + 0.501); ++x)
			for (int y = (int) (yCentre - ySemiaxis); y < (int) (yCentre + ySemiaxis + 0.001); ++y) {
				// Scaling the vertical offset by xSemiaxis / ySemiaxis maps the ellipse onto a
				// circle of radius xSemiaxis, so a single distance from each pixel centre serves
				// all three style tests.
				double semidistance = Math.sqrt((xCentre - (x + 0.5)) * (xCentre - (x + 0.5)) + (yCentre - (y + 0.5)) * (yCentre - (y + 0.5)) * xSemiaxis / ySemiaxis * xSemiaxis / ySemiaxis);
				// The outline band is thickness pixels wide inside the ellipse edge; OUTSIDE keeps
				// everything in the scanned box from that band outward.
				if (
						style == ArcStyle.DRAW && semidistance >= xSemiaxis - canvas.thickness() && semidistance <= xSemiaxis
						|| style == ArcStyle.INSIDE && semidistance <= xSemiaxis
						|| style == ArcStyle.OUTSIDE && semidistance >= xSemiaxis - canvas.thickness())
					LineDrawer.markRegion(grid, x, y, 1, 1);
			}

		// The straight part runs from the far x end to the ellipse centre, where the half ellipse
		// takes over.
		int lineLeft = side == Side.LEFT ? pixelStartX : (int) xCentre;
		int lineRightExclusive = side == Side.LEFT ? (int) xCentre : pixelEndX + canvas.thickness();

		// Top and bottom edges are each lineWidth pixels tall, starting at the start and end rows.
		if (style == ArcStyle.DRAW || style == ArcStyle.OUTSIDE) {
			LineDrawer.markRegion(grid, lineLeft, pixelStartY, lineRightExclusive - lineLeft, canvas.lineWidth());
			LineDrawer.markRegion(grid, lineLeft, pixelEndY, lineRightExclusive - lineLeft, canvas.lineWidth());
		}
		// INSIDE fills the whole band between the edges, so the edges need no separate marking.
		if (style == ArcStyle.INSIDE)
			LineDrawer.markRegion(grid, lineLeft, pixelStartY, lineRightExclusive - lineLeft, pixelEndY - pixelStartY + canvas.lineWidth());
		// OUTSIDE also covers every column beyond the cap up to the canvas edge (width for LEFT, 0
		// otherwise) across the shape's full height.
		if (style == ArcStyle.OUTSIDE) {
			int leftExclusive = side == Side.LEFT ? pixelEndX + canvas.thickness() : 0;
			int rightExclusive = side == Side.LEFT ? canvas.width() : pixelStartX;
			LineDrawer.markRegion(grid, leftExclusive, pixelStartY, rightExclusive - leftExclusive, pixelEndY - pixelStartY + canvas.lineWidth());
		}
	}
	
}
