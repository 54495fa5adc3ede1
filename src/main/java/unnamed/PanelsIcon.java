/*
 * Paints two equal rectangles side by side, centred in the icon area and outlined in black. They
 * are filled with a bluish gradient when the icon is active and a gray one otherwise. Both
 * gradients live in static fields shared by every instance and are rebuilt only when the painted
 * size changes.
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

/**
 * Icon showing two side-by-side panels.
 **/
public class PanelsIcon extends AutosizedIcon {

   private static void cachePaints(int size, Paint pLeftGrid,
      Paint pRightGrid) {
      
      cachedSize = size;
      inactivePaint = pLeftGrid;
      activePaint = pRightGrid;
   }
   
   
   /**
    * -1 cannot match a size that reaches the cache check, so the first paint always builds the
    * gradients.
    */
   private static int cachedSize = -1;
   private static Paint inactivePaint;
   private static Paint activePaint;
   
   private boolean active;
   
   
   /**
    * Construct the icon.
    */
   public PanelsIcon(boolean active) {
      this.active = active;
   }
   
   
   @Override
   public void paintImage(Toolkit toolkit, Graphics2D g, int w, int h) {
      int size = Math.min(w, h);
      // Nothing is drawn below 3 pixels.
      if (size < 3)
         return;
         
      int lineWidth = Drawing.getLineWidth(size);
      float lineInset = lineWidth/2f;
      // Worked for size 16: spacing = max(1, 23/14) = 1, halfHeight = (16 - 18/5)/2 = 6,
      // windowHeight = 12 and windowWidth = (18 + 2)/4 = 5. In a 16 by 16 area this gives x = (16
      // - 11)/2 = 2 and y = (16 - 12)/2 = 2.
      int spacing = Math.max(1, (size + 7) / 14);
      int halfHeight = (size - (size + 2) / 5) / 2;
      int windowHeight = halfHeight * 2;
      int windowWidth = (halfHeight * 3 + 2) / 4;
      
      int x = (w - (2 * windowWidth + spacing)) / 2;
      int y = (h - windowHeight) / 2;
      
      // Both gradients are recreated together, so the active and inactive paints always come from
      // the same size.
      if (size != cachedSize)
         cachePaints(size,
            new GradientPaint(
               x + size / 5f, y + size / 5f, Color.getHSBColor(.555f, .4f, 1),
               x + size - size / 5f, y + size - size / 5f, Color.getHSBColor(.555f, .4f, .7f)),
            new GradientPaint(
               x + size / 5f, y + size / 5f, Color.getHSBColor(0, 0, .78f),
               x + size - size / 5f, y + size - size / 5f, Color.getHSBColor(0, 0, .49f)));
      
      g.setStroke(new BasicStroke(lineWidth, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND));
      // Inset by half the stroke width so the stroked outline stays inside windowWidth by
      // windowHeight.
      Rectangle2D.Float unit = new Rectangle2D.Float(
         x + lineInset,
         y + lineInset,
         windowWidth - lineWidth,
         windowHeight - lineWidth);
      g.setPaint(active ? activePaint : inactivePaint);
      g.fill(unit);
      g.setColor(Color.BLACK);
      g.draw(unit);
      // The same rectangle is moved right by one width plus spacing to form the second panel. The
      // paint is set again because setColor replaced the gradient.
      unit.x += windowWidth + spacing;
      g.setPaint(active ? activePaint : inactivePaint);
      g.fill(unit);
      g.setColor(Color.BLACK);
      g.draw(unit);
   }
}
