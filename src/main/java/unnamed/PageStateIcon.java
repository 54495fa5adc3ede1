/*
 * Draws a page icon for one PageState: a numbered page, a lined page, or a lined page with an
 * arrow. The two gradients are held in static fields shared by every instance. They are rebuilt
 * only when the painted size differs from the last size used.
 */
package unnamed;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Toolkit;

import solsavo.AutosizedIcon;
import solsavo.Drawing;

public class PageStateIcon extends AutosizedIcon {
   private PageState pageState;
   private static Paint pagePaint;
   private static Paint arrowPaint;
   /**
    * -1 never equals a painted size, so the first paint always builds the gradients.
    */
   private static int cachedSize = -1;

   public PageStateIcon(PageState pageState) {
      this.pageState = pageState;
   }

   /**
    * Records the size together with the paints, so later paints at this size reuse them.
    */
   private static void cachePaints(int size, Paint pagePaint, Paint linePaint) {
      cachedSize = size;
      PageStateIcon.pagePaint = pagePaint;
      PageStateIcon.arrowPaint = linePaint;
   }


   @Override
   public void paintImage(Toolkit toolkit, Graphics2D g2, int width, int height) {
      int typicalSize = Math.min(width, height);
      // Sizes below 3 leave the icon blank.
      if (typicalSize < 3) return; // can't do much with this size
      int x = (width - typicalSize) / 2;
      int y = (height - typicalSize) / 2;

      if (typicalSize != cachedSize) {
         // The page gradient runs from 1/5 to 4/5 of the size, white to 95% brightness. The arrow
         // gradient keeps one hue and fades from brightness 1 to 0.7 across the arrow's box.
         cachePaints(typicalSize, new GradientPaint(typicalSize / 5f, typicalSize / 5f, Color.getHSBColor(0, 0, 1), typicalSize - typicalSize / 5f, typicalSize - typicalSize / 5f, Color.getHSBColor(0, 0, .95f)), new GradientPaint(x + typicalSize / 10f, y + (typicalSize + 2) / 4 + typicalSize / 10f, Color.getHSBColor(.522f, .4f, 1), x + (typicalSize + 1) / 2 - typicalSize / 10f, y + (typicalSize + 2) / 4 + (typicalSize + 1) / 2 - typicalSize / 10f, Color.getHSBColor(.522f, .4f, .7f)));
      }

      // A state other than these three draws nothing.
      if (pageState == PageState.LINE_NUMBERS) {
         Drawing.drawNumberedPage(g2, x, y, typicalSize, typicalSize, pagePaint, false, Color.BLUE, 0);
      } else if (pageState == PageState.HIDDEN) {
         Drawing.drawLinedPage(g2, x, y, typicalSize, typicalSize, pagePaint, false, Color.LIGHT_GRAY, 0, true);
      } else if (pageState == PageState.EXTRACT) {
         Drawing.drawLinedPage(g2, x, y, typicalSize, typicalSize, pagePaint, false, Color.LIGHT_GRAY, 0, false);
         // The arrow starts at the left edge, a quarter of the way down, and is half the size
         // wide. At size 20 it starts at y+5 and is 10 wide.
         Drawing.drawArrow(g2, x, y + (typicalSize + 2) / 4, (typicalSize + 1) / 2, typicalSize, arrowPaint, false, true, 1.2f, .7f);
      }

   }
}
