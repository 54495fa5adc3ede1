/*
 * Paints two chevrons side by side, each a gray-filled arrow shape with a black outline, sized to
 * the smaller side of the area. setup hands AutosizedIcon half the height when horizontal and half
 * the width otherwise, before paintImage draws into the area it is given.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.geom.GeneralPath;

import solsavo.AutosizedIcon;
import solsavo.Drawing;

public class ChevronIcon extends AutosizedIcon
{
  private boolean horizontal;

  public ChevronIcon(boolean horizontal)
  {
    this.horizontal = horizontal;
  }

  /**
   * Halves the height when horizontal, otherwise the width.
   * @param iconWidth int
   * @param iconHeight int
   */
  @Override
  public void setup(int iconWidth, int iconHeight)
  {
    if (horizontal)
      super.setup(iconWidth, iconHeight / 2);
    else
      super.setup(iconWidth / 2, iconHeight);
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
    if (size < 3)
      return;
    int thickness = Drawing.getLineWidth(size);
    // Points sit half a stroke inside the shape so that the square-capped stroke stays within the
    // computed bounds.
    float half = (float) thickness / 2;
    // trimAmount is half a chevron's height; for size 20 it is (20 - 22 / 5) / 2 = (20 - 4) / 2 =
    // 8.
    int trimAmount = (size - (size + 2) / 5) / 2;
    // thirdSpacing is about five sevenths of trimAmount, rounded; for trimAmount 8 it is 43 / 7 =
    // 6.
    int thirdSpacing = (trimAmount * 5 + 3) / 7;
    // The pair spans trimAmount + 3 * thirdSpacing - thickness; if that exceeds size, the spacing
    // is shrunk so the pair fits.
    if (trimAmount + thirdSpacing * 3 - thickness > size)
      thirdSpacing = (size - trimAmount + thickness) / 3;
    int x = (iconWidth - (trimAmount + thirdSpacing * 3 - thickness)) / 2;
    // Centers the chevrons vertically within their total height of 2 * trimAmount.
    int y = (iconHeight - trimAmount * 2) / 2;
    g2.setStroke(new BasicStroke(thickness, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND));
    for (int i = 0; i < 2; i++)
    {
      GeneralPath path = new GeneralPath();
      path.moveTo(x + half, y + half);
      path.lineTo(x + thirdSpacing - half, y + half);
      path.lineTo(x + thirdSpacing + trimAmount - half, y + trimAmount);
      path.lineTo(x + thirdSpacing - half, y + trimAmount + trimAmount - half);
      path.lineTo(x + half, y + trimAmount + trimAmount - half);
      path.lineTo(x + trimAmount, y + trimAmount);

      g2.setColor(Color.GRAY);
      g2.fill(path);
      g2.setColor(Color.BLACK);
      // fill closes the shape implicitly, while draw strokes the closing edge only after
      // closePath.
      path.closePath();
      g2.draw(path);
      // The next chevron starts 2 * thirdSpacing - thickness further right, so adjacent outlines
      // share one stroke width.
      x += thirdSpacing * 2 - thickness;
    }
  }
}
