package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

import solsavo.AutosizedIcon;
import solsavo.Drawing;

public class ToggleIcon extends AutosizedIcon {
   private static Color fillColor = new Color(81, 255, 81);
   private boolean filled;

   public ToggleIcon(boolean isFilled) {
      filled = isFilled;
   }

   @Override
   public void paintImage(Toolkit toolkit, Graphics2D g, int width, int height) {
      // The icon is a square whose side is the smaller dimension, centred along the longer one.
      int size = Math.min(width, height);
      if (size >= 4) {
         int left = (width - size) / 2;
         int top = (height - size) / 2;
         int lineWidth = Drawing.getLineWidth(size);
         float halfLine = (float)lineWidth / 2.0F;
         g.setColor(fillColor);
         Rectangle2D.Float rect;
         // The square sits 1.5 line widths in from each side and is 3 line widths smaller than
         // size, so the stroke stays inside the area. With size 20 and line width 2, it starts 3
         // pixels in and spans 14.
         g.fill(rect = new Rectangle2D.Float((float)left + halfLine + (float)lineWidth, (float)top + halfLine + (float)lineWidth, (float)(size - lineWidth * 3), (float)(size - lineWidth * 3)));
         // Cap 2 is CAP_SQUARE and join 0 is JOIN_MITER, with a miter limit of 1.5.
         g.setStroke(new BasicStroke((float)lineWidth, 2, 0, 1.5F));
         g.setColor(Color.BLACK);
         g.draw(rect);
         // The band reuses the square's rectangle, widened by one line width on each side and
         // shrunk by (size+1)/3 from top and bottom.
         int inset = (size + 1) / 3;
         rect.x -= (float)lineWidth;
         rect.width += (float)(lineWidth * 2);
         rect.y += (float)inset;
         rect.height -= (float)(inset * 2);
         g.setColor(Color.RED);
         if (filled) {
            g.fill(rect);
            g.setColor(Color.BLACK);
            g.draw(rect);
         } else {
            // The left piece is a quadrilateral whose top edge is (size+2)/4 wide and whose bottom
            // edge reaches (size+1)/3. The right piece is flat on the outside and comes to an
            // inward point at mid-height.
            GeneralPath path = new GeneralPath();
            path.moveTo(rect.x, rect.y + rect.height);
            path.lineTo(rect.x, rect.y);
            path.lineTo(rect.x + (float)(size + 2) / 4.0F, rect.y);
            path.lineTo(rect.x + (float)(size + 1) / 3.0F, rect.y + rect.height);
            path.closePath();
            path.moveTo(rect.x + rect.width, rect.y);
            path.lineTo(rect.x + rect.width, rect.y + rect.height);
            path.lineTo(rect.x + rect.width -
                         (float)(size + 2) / 4.0F, rect.y + rect.height);
            path.lineTo(rect.x + rect.width -
                         (float)(size + 1) / 3.0F, rect.y +
                         rect.height / 2.0F);
            path.lineTo(rect.x + rect.width -
                         (float)(size + 2) / 4.0F, rect.y);
            path.closePath();
            g.fill(path);
            g.setColor(Color.BLACK);
            g.draw(path);
         }

      }
   }
}
