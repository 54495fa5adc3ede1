/*
 * Sizes a rectangle around the canvas centre and draws it into the boolean grid. Each extent is
 * rounded up so that it exceeds its offset by a whole number of twice the cell size.
 */
package unnamed;

public class BoolGridFiller implements Fillable {
    public void applyGrid(boolean[][] grid, Canvas canvas) {
        int step = canvas.getCellSize() * 2;
        int halfHeight = (canvas.getWidth() + 1) / 2;
        int scaled = (int) (halfHeight * canvas.getAspect());
        // Rounds (halfHeight - offsetX) up to a multiple of step, then adds offsetX back. For
        // example, halfHeight 21, offsetX 3 and step 4 give (18 + 3) / 4 * 4 + 3 = 23.
        int width = (halfHeight - canvas.getOffsetX() + step - 1) / step * step + canvas.getOffsetX();
        int height = (scaled - canvas.getOffsetY() + step - 1) / step * step + canvas.getOffsetY();
        LineDrawer.drawBlock(grid, canvas.getX(1) - (width - canvas.getOffsetX()) / 2, canvas.getY(2) - (height - canvas.getOffsetY()) / 2, width, height);
    }
}
