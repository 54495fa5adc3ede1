/*
 * Paints a centred square filled with a grey diagonal gradient and outlined in black, sized from
 * the smaller of the icon's width and height. The gradient is kept in two static fields shared by
 * all instances and is rebuilt only when that size changes.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Toolkit;
import java.awt.geom.Rectangle2D;

import solsavo.AutosizedIcon;
import solsavo.Drawing;

public class BorderedSquareIcon extends AutosizedIcon {
   private static int lastSize = -1;
   private static Paint fillPaint;

    private static void setCache(int size, Paint paint) {
      lastSize = size;
      fillPaint = paint;
   }

   @Override
   public void paintImage(Toolkit toolkit, Graphics2D graphics, int width, int height) {
      int size = Math.min(width, height);
      // Sizes under 4 paint nothing.
      if (size >= 4) {
         // Integer arithmetic, e.g. size 20: (20+2)/5 = 4, so side = 2*16/2 = 16, and x, y centre
         // it.
         int side = 2 * (size - (size + 2) / 5) / 2;
         int x = (width - side) / 2;
         int y = (height - side) / 2;
         int lineWidth = Drawing.getLineWidth(size);
         float halfLine = (float)lineWidth / 2.0F;
         if (size != lastSize) {
            setCache(size, new GradientPaint((float)x + (float)size / 5.0F, (float)y + (float)size / 5.0F, Color.getHSBColor(0.0F, 0.0F, 0.78F), (float)x + (float)size - (float)size / 5.0F, (float)y + (float)size - (float)size / 5.0F, Color.getHSBColor(0.0F, 0.0F, 0.49F)));
         }

         graphics.setPaint(fillPaint);
         // The rectangle is inset by half the line width, so the stroke drawn on its edge stays
         // within side by side.
         Rectangle2D.Float square = new Rectangle2D.Float((float)x + halfLine, (float)y + halfLine, (float)side - (float)lineWidth, (float)side - (float)lineWidth);
         graphics.fill(square);
         // Cap 2 is BasicStroke.CAP_SQUARE and join 0 is JOIN_MITER, with a miter limit of 1.5.
         graphics.setStroke(new BasicStroke((float)lineWidth, 2, 0, 1.5F));
         graphics.setColor(Color.BLACK);
         graphics.draw(square);
      }
   }
}
