/*
 * Paints a square filled with a fixed blue and outlined in black. The square is centred in the
 * given area, with its side equal to the shorter dimension. When the shorter side is under 4
 * pixels, nothing is drawn.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.geom.Rectangle2D;

import solsavo.AutosizedIcon;
import solsavo.Drawing;

public class ScalableBase extends AutosizedIcon
{
   private static Color fillColor = new Color(81, 81, 255);

   @Override
   public void paintImage(Toolkit toolkit, Graphics2D g2d, int width, int height) {
      int pixs = Math.min(width, height);
      if(pixs < 4) {
         return;
      } 
      int squareWidth = pixs;
      int xSquare = (width - squareWidth) / 2;
      int ySquare = (height - squareWidth) / 2;
      int lineWidth = Drawing.getLineWidth(pixs);
      float halfLineWidth = lineWidth / 2.0f;
      g2d.setColor(fillColor);
      // The half-line inset keeps the outline inside the square; for example, 16 pixels with a
      // line width of 1 gives a rectangle at 0.5 with side 15.
      Rectangle2D.Float square = new Rectangle2D.Float(xSquare + halfLineWidth, ySquare + halfLineWidth, squareWidth - lineWidth, squareWidth - lineWidth);
      g2d.fill(square);
   
      // The stroke is set after the fill and stays set on the Graphics2D when the method returns.
      g2d.setStroke(new BasicStroke(lineWidth, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 1.5f));
      g2d.setColor(Color.BLACK);
      g2d.draw(square);
   }

}
