/*
 * Marks a slanted bar, centered on the canvas, into a boolean grid. The bar width starts at the
 * canvas width divided by 2.5 and rounded up, and the height follows the aspect ratio, capped at
 * the canvas height. Each row inside the bar's height is marked as a one-row span through
 * LineDrawer.markRegion. The start x moves further left on lower rows, so the bar leans with its
 * top to the right.
 */
package unnamed;

public class BarMarker implements Fillable {
   public void applyGrid(boolean[][] grid, Canvas ratio) {
      double centerX = ratio.getWidth() / 2.0D;
      double centerY = ratio.getHeight() / 2.0D;
      double barWidth = Math.ceil(ratio.getWidth() / 2.5D);
      double barHeight = Math.floor(ratio.getAspectRatio() * barWidth + 0.5D);
      if (barHeight > ratio.getHeight()) {
         barHeight = ratio.getHeight();
      }

      // Dropping one row makes the bar height's parity match the canvas height, which keeps the
      // bar vertically centered on whole rows; the width is then rederived from the new height.
      if (ratio.getHeight() % 2 != (int)barHeight % 2) {
         --barHeight;
         barWidth = Math.floor(barHeight / ratio.getAspectRatio() + 0.5D);
      }

      double halfSpan = Math.floor(barWidth / 2.0D);
      if (halfSpan < 1.0D) {
         halfSpan = 1.0D;
      }

      if ((ratio.getWidth() & 1) == 1) {
         halfSpan -= 0.5D;
      }

      if (halfSpan * 2.0D >= ratio.getWidth() - barWidth - barWidth) {
         barWidth = Math.floor((ratio.getWidth() - halfSpan - halfSpan - 1.0D) / 2.0D);
      }

      if (barWidth < 0.0D) {
         barWidth = 0.0D;
      }

      double slant = barWidth + 0.001D;
      double halfHeight = barHeight / 2.0D;

      // For example, on a 10 by 10 canvas with aspect ratio 1 the bar is 4 rows tall and covers
      // rows 3 to 6.
      for(int row = (int)(centerY - halfHeight + 0.5D); row < (int)(centerY + halfHeight + 0.5D); ++row) {
         int x = (int)(centerX - halfSpan + 0.5D - slant * (0.5D + row - (centerY - halfHeight)) / (2.0D * halfHeight));
         int spanWidth = (int)(halfSpan * 2.0D + slant);
         LineDrawer.markRegion(grid, x, row, spanWidth, 1);
      }

   }
}
