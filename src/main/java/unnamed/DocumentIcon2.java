/*
 * Builds a closed outline from arcs and straight segments scaled to the smaller of the width and
 * height, and centres it in the area. It fills the outline with a diagonal white-to-grey gradient,
 * strokes it in black and adds a small circular highlight near the lower-left bend. The gradient
 * lives in static fields shared by all instances and is rebuilt only when the size changes.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Toolkit;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;

import solsavo.AutosizedIcon;
import solsavo.Drawing;

public class DocumentIcon2 extends AutosizedIcon {

  private static Paint gradientPaint;

  private static void cachePaint(int aSize, Paint aPaint) {
    cachedSize = aSize;
    gradientPaint = aPaint;
  }

  private static int cachedSize = -1;

  public void paintImage(Toolkit toolkit, Graphics2D g, int w, int h) {
    int size, x, y, sizeX, cornerSize, hilightSize, arcSize, lineWidth;
    float linewidth2, angle, baseAngle, bendSize, hilightXY, hilightSize2, shiftX, shiftY;
    Arc2D.Float arc;
    GeneralPath path;
    boolean solidHilight;

    // Areas under 3 pixels on their shorter side draw nothing.
    size = Math.min(w, h);
    if (size < 3) {
      return;
    }
    x = (w - size) / 2;
    y = (h - size) / 2;
    lineWidth = Drawing.getLineWidth(size);
    linewidth2 = (float) lineWidth / 2.0F;
    // The numbers below all follow from size. At size 16, cornerSize is 4, sizeX is (20 + 4) / 9 =
    // 2, hilightSize is 5 and arcSize is 8.
    cornerSize = (size + 2) / 4;
    sizeX = (cornerSize * 5 + 4) / 9;
    // At size 16 this is (-4 + sqrt(128 - 16)) / 4, about 1.65, and the atan2 on the next line
    // gives an angle of about 65.7 degrees.
    hilightXY = (-2.0F * sizeX + (float) Math.sqrt(8 * cornerSize * cornerSize - 4 * sizeX * sizeX)) / 4.0F;
    angle = (float) Math.toDegrees(Math.atan2(sizeX + hilightXY, hilightXY));
    baseAngle = 270.0F - angle;
    hilightSize = (cornerSize * 5 + 2) / 4;
    arcSize = cornerSize * 2;
    // Uses round caps and round joins, so the stroked corners match the arcs.
    g.setStroke(new BasicStroke(lineWidth, 1, 1));
    path = new GeneralPath();
    // Each position is inset by half a line width, so the stroke stays inside the icon's square.
    arc = new Arc2D.Float(x + size - linewidth2 - arcSize, y + linewidth2, arcSize, arcSize, baseAngle, angle - baseAngle, Arc2D.OPEN);
    Drawing.appendPath(path, arc.getPathIterator(null), false);
    // Splits sizeX into two offsets that add up to sizeX and whose ratio is tan 15 degrees. For
    // sizeX 2, shiftX is about 0.42 and shiftY about 1.58.
    shiftX = (float) sizeX * (float) (1.0D / (1.0D + 1.0D / Math.tan(Math.toRadians(15.0D))));
    shiftY = sizeX - shiftX;
    path.lineTo(x + size - linewidth2 - hilightSize - shiftX, y + linewidth2 + hilightSize - shiftY);
    path.lineTo(x + size - linewidth2 - hilightSize, y + linewidth2 + hilightSize);
    path.lineTo(x + size - linewidth2 - hilightSize + shiftY, y + linewidth2 + hilightSize + shiftX);
    arc.start = 90.0F - angle;
    Drawing.appendPath(path, arc.getPathIterator(null), true);
    // For sizeX 2 the bend radius is about 1.41. hilightXY is reused here and becomes sizeX / 2 =
    // 1.
    bendSize = (float) sizeX / (float) Math.sqrt(2.0D);
    hilightXY = bendSize / (float) Math.sqrt(2.0D);
    path.lineTo(x + linewidth2 + bendSize + hilightXY, y + size - linewidth2 - bendSize + hilightXY);

    arc.x = x + linewidth2;
    arc.y = y + size - linewidth2 - bendSize * 2.0F;
    arc.width = bendSize * 2.0F;
    arc.height = bendSize * 2.0F;
    arc.start = -45.0F;
    arc.extent = -180.0F;
    Drawing.appendPath(path, arc.getPathIterator(null), true);
    path.closePath();
    hilightSize2 = (bendSize + 1.0F) / 3.0F;
    // The clamp keeps the bend radius at least two line widths larger than the highlight radius.
    if (bendSize - hilightSize2 <= (float) (lineWidth * 2)) {
      hilightSize2 = bendSize - (float) (lineWidth * 2);
    }
    // A highlight too small to cut out as a hole is drawn as a filled dot instead.
    solidHilight = hilightSize2 > linewidth2;
    if (!solidHilight) {
      hilightSize2 += linewidth2;
    }
    arc.x = x + linewidth2 + bendSize - hilightSize2;
    arc.y = y + size - linewidth2 - bendSize - hilightSize2;
    arc.width = hilightSize2 * 2.0F;
    arc.height = hilightSize2 * 2.0F;
    arc.start = 0.0F;
    arc.extent = 360.0F;
    if (solidHilight) {
      Drawing.appendPath(path, arc.getPathIterator(null), false);
      path.closePath();
    }
    // The cache check looks only at size, and the paint is built from the coordinates of the call
    // that first reaches a new size.
    if (size != cachedSize) {
      cachePaint(
          size,
          new GradientPaint(
              x + (float) size / 2.0F - sizeX,
              y + (float) size / 2.0F - sizeX,
              Color.getHSBColor(0.0F, 0.0F, 1.0F),
              x + (float) size / 2.0F + sizeX,
              y + (float) size / 2.0F + sizeX,
              Color.getHSBColor(0.0F, 0.0F, 0.7F)
          )
      );
    }
    // The fill comes before the stroke, so the black outline is drawn on top of the gradient.
    g.setPaint(gradientPaint);
    g.fill(path);
    g.setColor(Color.BLACK);
    g.draw(path);
    if (!solidHilight) {
      // The colour is still black from the outline, so a dot that is too small becomes a black
      // disc drawn over the fill.
      g.fill(arc);
    }
  }
}
