/*
 * Marks grid cells on the outline of a half-ellipse spanning columns 0 to 1, opening upward from
 * the top edge of row depth or downward from its bottom edge.
 */
package unnamed;

public class EllipseFiller implements Fillable {
    private byte depth;
    private Side direction;

    public EllipseFiller(byte depth, Side direction) {
        this.depth = depth;
        this.direction = direction;
    }

    public void applyGrid(boolean[][] grid, Canvas canvas) {
        // Horizontal centre and semi-axis run from column 0's left to column 1's right edge;
        // columns at 0 and 20 with line width 2 give centre 11 and semi-axis 11.
        double centerX = (canvas.getColumnX(1) + canvas.getLineWidth() + canvas.getColumnX(0)) / 2.;
        double distanceY = (canvas.getColumnX(1) + canvas.getLineWidth() - canvas.getColumnX(0)) / 2.;
        double distanceYb = (canvas.getRowY(2) - canvas.getRowY(1) + canvas.getRowHeight()) / 2.;
        double yValue = canvas.getRowY(depth) + (direction == Side.UP ? 0 : canvas.getRowHeight());
        // Shrinks the vertical semi-axis so the arc stays between 0 and the canvas height.
        if (yValue - distanceYb < 0 || canvas.getHeight() - yValue - distanceYb < 0)
            distanceYb = Math.min(yValue, canvas.getHeight() - yValue);
        if ((canvas.getRowY(2) - canvas.getRowY(1) + canvas.getRowHeight() & 1) == 1) {
            yValue += (direction == Side.UP ? 0.5 : -0.5);
        }
        for (int icentX = (int) (centerX - distanceY); icentX < (int) (centerX + distanceY + 0.001); icentX++) {
            for (int yValueint = (int) (direction == Side.UP ? yValue - distanceYb : yValue);
                 yValueint < (int) (direction == Side.UP ? yValue + 0.501 : yValue + distanceYb + 0.001);
                 yValueint++) {
                // Scaling dy by a/b turns the ellipse into a circle of radius a; cells within one
                // line width inside that radius get marked.
                double dist = Math.sqrt((centerX - (icentX + 0.5)) * (centerX - (icentX + 0.5)) +
                        (yValue - (yValueint + 0.5)) * (yValue - (yValueint + 0.5)) * distanceY / distanceYb * distanceY / distanceYb);
                if (dist >= distanceY - canvas.getLineWidth() && dist <= distanceY)
                    LineDrawer.markRegion(grid, icentX, yValueint, 1, 1);
            }
        }
    }
}
