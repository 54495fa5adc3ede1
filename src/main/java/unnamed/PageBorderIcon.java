/*
 * Paints a white square with a black border, centred in the given area. A thick black bar splits
 * it into two halves, vertically or horizontally depending on the flag. Line widths scale with the
 * smaller side.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.geom.Rectangle2D;

import solsavo.AutosizedIcon;
import solsavo.Drawing;

public class PageBorderIcon extends AutosizedIcon {
   private boolean vertical;

   public PageBorderIcon(boolean vertical) {
      this.vertical = vertical;
   }

   @Override
   public void paintImage(Toolkit toolkit, Graphics2D g2, int width, int height) {
      int typicalSize = Math.min(width, height);
      if (typicalSize < 16) return; // can't do much with this size
      int borderWidth = Drawing.getLineWidth(typicalSize);
      // A stroke is centred on its path, so insetting by half the width keeps the outer edge of
      // the border inside the square.
      float rectOffset = borderWidth / 2f;
      int separatorWidth = Drawing.getTripleLineWidth(typicalSize);
      int innerSize = typicalSize - (borderWidth * 2) - separatorWidth;
      // innerSize is rounded down to even so both halves match. For example, on a 20×20 icon with
      // widths 1 and 3: inner 15, square 14+2+3=19, x=(20-19)/2=0.
      int squareSize = (innerSize / 2) * 2 + (borderWidth * 2) + separatorWidth;
      int x = (width - squareSize) / 2;
      int y = (height - squareSize) / 2;
      Rectangle2D rectangle = new Rectangle2D.Float(x + rectOffset, y + rectOffset, squareSize - borderWidth, squareSize - borderWidth);

      g2.setColor(Color.WHITE);
      g2.fill(rectangle);
      g2.setStroke(new BasicStroke(borderWidth, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND));
      g2.setColor(Color.BLACK);
      g2.draw(rectangle);
      if (vertical) {
         // With the 19-pixel square, the bar starts at (19-3)/2=8, leaving seven inner pixels on
         // each side between border and bar.
         g2.fillRect(x + (squareSize - separatorWidth) / 2, y, separatorWidth, squareSize);
      } else {
         g2.fillRect(x, y + (squareSize - separatorWidth) / 2, squareSize, separatorWidth);
      }
   }

}
