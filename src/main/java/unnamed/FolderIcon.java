/*
 * Paints a folder icon, or the text variant of it, with an optional upward arrow and an optional
 * drop-down triangle, as chosen by IconFlag values at construction. Three gradients, for the body,
 * the highlight and the arrow, live in static fields shared by all instances and are rebuilt only
 * when the painted size changes. Drawing.drawTextFolder or Drawing.drawFolder paints the folder
 * and returns the rectangle used to place the arrow.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.geom.GeneralPath;
import java.util.EnumSet;

import solsavo.AutosizedIcon;
import solsavo.Drawing;

public class FolderIcon extends AutosizedIcon {

  private static Paint bodyPaint;
  private static Paint highlightPaint;
  private static Paint arrowPaint;

  public FolderIcon(EnumSet set, String text) {
    // MENU passes a factor of 1.5 instead of 1.0 to AutosizedIcon, and paintImage places the
    // triangle in the width beyond the folder square.
    super(set.contains(IconFlag.MENU) ? 1.5: 1.0);
    open = set.contains(IconFlag.OPEN);
    up = set.contains(IconFlag.UP);
    this.text = text;
    menu = set.contains(IconFlag.MENU);
  }

  private static void cachePaints(int aSize, Paint aBodyPaint, Paint aHightlightPaint, Paint aArrowPaint) {
    cachedSize = aSize;
    bodyPaint = aBodyPaint;
    highlightPaint = aHightlightPaint;
    arrowPaint = aArrowPaint;
  }

  private static int cachedSize = -1;

  private boolean open;
  private boolean up;
  private boolean menu;
  private String text;

  public void paintImage(Toolkit toolkit, Graphics2D g, int w, int h) {
    int size, x, y, arrowSize, arrowX, arrowY, y2;
    Rectangle r;
    GeneralPath path;

    size = Math.min(w, h);
    if (size < 3) {
      return;
    }
    // In menu mode the folder sits at the left edge, so all the spare width is on the right.
    x = menu? 0: (w - size) / 2;
    y = (h - size) / 2;
    if (size != cachedSize) {
      // Each gradient runs diagonally from size/5 to size minus size/5, or from size/3 for the
      // arrow paint. At size 16 the body runs from 3.2 to 12.8.
      cachePaints(
          size,
          new GradientPaint(
              (float) size / 5.0F,
              (float) size / 5.0F,
              Color.getHSBColor(0.158F, 0.3F, 0.95F),
              size - (float) size / 5.0F,
              size - (float) size / 5.0F,
              Color.getHSBColor(0.158F, 1.0F, 0.75F)
          ),
          new GradientPaint(
              (float) size / 5.0F,
              (float) size / 5.0F,
              Color.getHSBColor(0.158F, 0.3F, 0.9F),
              size - (float) size / 5.0F,
              size - (float) size / 5.0F,
              Color.getHSBColor(0.158F, 1.0F, 0.75F)
          ),
          new GradientPaint(
              (float) size / 3.0F,
              (float) size / 3.0F,
              Color.getHSBColor(0.522F, 0.4F, 1.0F),
              size - (float) size / 3.0F,
              size - (float) size / 3.0F,
              Color.getHSBColor(0.522F, 0.4F, 0.7F)
          )
      );
    }
    if (text != null) {
      r = Drawing.drawTextFolder(g, x, y, size, size, bodyPaint, highlightPaint, open, false, text);
    }
    else {
      r = Drawing.drawFolder(g, x, y, size, size, bodyPaint, highlightPaint, open, false);
    }
    if (up) {
      // Rounds the height down to an even number and adds 1 when r.width is odd, so the arrow and
      // the rectangle have the same parity and centre evenly. Height 9 and width 13 give 8 + 1 =
      // 9, and arrowX is then r.x + 2.
      arrowSize = (r.height) / 2 * 2 + (r.width & 1);
      arrowX = r.x + (r.width - arrowSize) / 2;
      // The arrow goes a quarter of its size below r.y, but never so low that it passes the bottom
      // edge of the icon.
      arrowY = Math.min(y + size - arrowSize, r.y + (arrowSize + 2) / 4);
      Drawing.drawArrow(g, arrowX, arrowY, arrowSize, size, arrowPaint, true, true, 1.0F, 1.0F);
    }
    if (menu) {
      // Small drop-down triangle to the right of the folder.
      arrowSize = (w - size - 1 - (w + 15) / 30) / 2;
      y2 = arrowSize * 2;
      path = new GeneralPath();
      // Points sit half a pixel in from whole coordinates, so the one-pixel stroke lands on pixel
      // centres.
      path.moveTo(w - y2 - 0.5F, y + size - arrowSize - 0.5F);
      path.lineTo(w - 0.5F, y + size - arrowSize - 0.5F);
      path.lineTo(w - y2 + arrowSize - 0.5F, y + size - 0.5F);
      g.setColor(Color.BLACK);
      g.fill(path);
      // Square caps and mitre joins with a miter limit of 1.5. closePath comes after fill, which
      // closes the shape implicitly, and adds the third edge only to the stroked outline.
      g.setStroke(new BasicStroke(1.0F, 2, 0, 1.5F));
      path.closePath();
      g.draw(path);
    }
  }
}
