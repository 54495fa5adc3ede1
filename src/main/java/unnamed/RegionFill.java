/*
 * Marks a rectangle in a boolean grid, using the canvas to scale its byte coordinates and to
 * supply the pen size.
 */
package unnamed;

public class RegionFill implements Fillable {
  public RegionFill(byte left, byte top, byte height) {
    this.left = left;
    this.top = top;
    this.height = height;
  }

  public void applyGrid(boolean[][] filled, Canvas scaler) {
    int xstart = scaler.scaleX(left);
    int width = scaler.getPenWidth();
    int xend = xstart + width;
    int ystart = scaler.scaleY(top);
    // The height field is scaled as a bottom coordinate: if scaleY(top) is 20, scaleY(height) is
    // 50 and the pen height is 3, then ysize is 53 - 20 = 33.
    int ydim = scaler.scaleY(height);
    int yend = ydim + scaler.getPenHeight();
    int ysize = yend - ystart;
    LineDrawer.fillRect(filled, xstart, ystart, xend - xstart, ysize);
  }

  private byte left;
  private byte top;
  private byte height;
}
