/*
 * Marks in a boolean mask the pixels of an elliptical ring fitted to a Canvas's box. X of point 0
 * gives the left edge, y of point 1 the top, x of point 2 the right and y of point 3 the bottom,
 * with the far edges widened by the pen size.
 */
package unnamed;

public class EllipseMaskPainter implements Fillable {
    public void applyGrid(boolean[][] mask, Canvas shape) {
        double x0 = (shape.getXCoordinate(2) + shape.getPenWidth() + shape.getXCoordinate(0)) / 2.0;
        double a = (shape.getXCoordinate(2) + shape.getPenWidth() - shape.getXCoordinate(0)) / 2.0;
        double y0 = (shape.getYCoordinate(3) + shape.getYCoordinate(1) + shape.getPenHeight()) / 2.0;
        double b = (shape.getYCoordinate(3) - shape.getYCoordinate(1) + shape.getPenHeight()) / 2.0;

        // Marks the pixels whose centres lie on the elliptical ring of pen width thickness.
        for (int x = shape.getXCoordinate(0); x < shape.getXCoordinate(2) + shape.getPenWidth(); x++) {
            for (int y = shape.getYCoordinate(1); y < shape.getYCoordinate(3) + shape.getPenHeight(); y++) {
                // Scaling the vertical offset by a/b turns the ellipse into a circle of radius a;
                // e.g. a=6, b=3 makes a 2-pixel vertical offset count as 4.
                double d = Math.sqrt((x0-(x+0.5))*(x0-(x+0.5))+(y0-(y+0.5))*(y0-(y+0.5)) * a/b * a/b);
                if (d >= a - shape.getPenWidth() && d <= a) {
                    LineDrawer.fillRect(mask, x, y, 1, 1);
                }
            }
        }
    }
}
