/*
 * Paints a curved arrow centered in a square whose side is the smaller icon dimension, filled with
 * a diagonal gradient that runs from a light red tint to a darker one.
 */
package unnamed;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Toolkit;

import solsavo.AutosizedIcon;
import solsavo.Drawing;

public class CurvedArrowIcon extends AutosizedIcon
{
  /**
   * The gradient and the size it was built for are static, so every instance shares them, and they
   * are rebuilt only when the size changes.
   */
  private static Paint gradient;
  private static int cachedSize = -1;

  private static void cacheGradient(int size, Paint gradient)
  {
    CurvedArrowIcon.cachedSize = size;
    CurvedArrowIcon.gradient = gradient;
  }

  /**
   * {@inheritDoc}
   * @param toolkit Toolkit
   * @param g2 Graphics2D
   * @param iconWidth int
   * @param iconHeight int
   */
  @Override
  public void paintImage(Toolkit toolkit, Graphics2D g2, int iconWidth, int iconHeight)
  {
    int size = Math.min(iconWidth, iconHeight);
    // Below 3 pixels nothing is drawn.
    if (size < 3)
      return;
    int x = (iconWidth - size) / 2;
    int y = (iconHeight - size) / 2;
    if (size != cachedSize)
    {
      // The gradient runs from one fifth in from the top-left corner to one fifth in from the
      // bottom-right; for size 20 at x = y = 0, that is from (4, 4) to (16, 16).
      cacheGradient(size, new GradientPaint(x + (float) size / 5, y + (float) size / 5, Color.getHSBColor(0, 0.4f, 1), x + (float) size - (float) size / 5, y + (float) size - (float) size / 5, Color
        .getHSBColor(0, 0.4f, 0.7f)));
    }
    Drawing.drawCurvedArrow(g2, x, y, size, size, gradient, false, true, false, 0.75f, 100, 0.7f);
  }
}
