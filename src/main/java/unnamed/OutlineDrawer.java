package unnamed;

public class OutlineDrawer implements Fillable {

  /**
   * Marks an outline that is mirrored horizontally and vertically, followed
   * by four edge segments, in a 2D array of boolean values.
   * @param data the 2D array of boolean values
   * @param canvas the geometry of the shape
   */
  public void applyGrid(boolean[][] data, Canvas canvas) {
    int topY = canvas.yAt(0);
    int bottomY = canvas.yAt(2);
    double leftSlope = canvas.xAt(1);
    int height = canvas.yAt(2) - canvas.yAt(0);
    double denom = LineDrawer.computeStep(leftSlope, height, canvas);
    double rightSlope = canvas.xAt(1);
    double startX = 0.0;
    for (int y = topY; y < bottomY + (canvas.getPenHeight() + 1) / 2; y++) {
      double leftX = startX + 0.5 + (rightSlope - startX) * (y + 0.5 - bottomY) / (topY - bottomY);
      double rightX = leftX + denom;
      int width = Math.min((int)rightX, (int)leftSlope + canvas.getPenWidth()) -
              Math.max((int)leftX, 0);
      LineDrawer.mark(data, Math.max((int)leftX, 0), y, width, 1);
      int mirrorX = canvas.xAt(2) + canvas.getPenWidth() - Math.max((int)leftX, 0) - width;
      int mirrorY = canvas.yAt(4) + canvas.getPenHeight() - 1 - (y - canvas.yAt(0));
      LineDrawer.mark(data, mirrorX, y, width, 1);
      LineDrawer.mark(data, Math.max((int)leftX, 0), mirrorY, width, 1);
      LineDrawer.mark(data, mirrorX, mirrorY, width, 1);
    }
    // Mark the four edge segments.
    LineDrawer.mark(data, canvas.xAt(1), canvas.yAt(0), canvas.getPenWidth(), 
            canvas.getPenHeight());
    LineDrawer.mark(data, canvas.xAt(1), canvas.yAt(4), canvas.getPenWidth(), 
            canvas.getPenHeight());
    LineDrawer.mark(data, canvas.xAt(0), canvas.yAt(2), canvas.getPenWidth(), 
            canvas.getPenHeight());
    LineDrawer.mark(data, canvas.xAt(2), canvas.yAt(2), canvas.getPenWidth(), 
            canvas.getPenHeight());
  }
}
